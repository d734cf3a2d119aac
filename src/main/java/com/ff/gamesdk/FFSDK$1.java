/*
 * Handler that, on any message, shows the inform-notice dialog on FFSDK.timerActivity when one is
 * set, then stores "0" under KEY_REMIND_TIME; any exception is swallowed.
 */
package com.ff.gamesdk;

import android.os.Handler;
import android.os.Message;

import com.ff.gamesdk.util.SPUtil;

class FFSDK$1 extends Handler {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            if (FFSDK.timerActivity != null) {
                FFSDK.ff_showInformNoticeDialog(FFSDK.timerActivity);
            }
            SPUtil.setSP(FFSDK.timerActivity, "KEY_REMIND_TIME", "0");
        } catch (Exception e) {
        }
    }
}
