/*
 * Runnable that the web dialog posts to the UI thread to call FFSDK.ff_switchAccount with its
 * activity, logging any exception message.
 */
package com.ff.gamesdk.dialog;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.util.LogDebugger;

class SwitchAccountTask implements Runnable {
    final FFWebDialog dialog;

    SwitchAccountTask(FFWebDialog dialog) {
        this.dialog = dialog;
    }


        @Override
        public void run() {
            try {
                FFSDK.ff_switchAccount(dialog.act);
            } catch (Exception e) {
                LogDebugger.exception(e.getMessage());
            }
        }
    }
