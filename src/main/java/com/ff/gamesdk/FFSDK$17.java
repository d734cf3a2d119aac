/*
 * Runnable that shows the login dialog kept in FFSDK.ffLoginDialog. A hidden dialog on a live
 * activity is reused, with its processing flag cleared and the new callback set. A dialog already
 * showing on a live activity is left as it is. Otherwise a new one is built and stored. Any
 * exception is reported to the callback as code 1 with the exception message.
 */
package com.ff.gamesdk;

import android.app.Activity;

import com.ff.gamesdk.callback.FFLoginCallback;
import com.ff.gamesdk.dialog.FFLoginDialog;
import com.ff.gamesdk.util.ResourceUtil;

class FFSDK$17 implements Runnable {
    private final Activity _act;
    private final FFLoginCallback _callback;

    FFSDK$17(Activity act, FFLoginCallback callback) {
        _act = act;
        _callback = callback;
    }

    @Override
    public void run() {
        try {
            if (FFSDK.ffLoginDialog != null && FFSDK.ffLoginDialog.getAct() != null
                    && !FFSDK.ffLoginDialog.getAct().isFinishing() && !FFSDK.ffLoginDialog.isShowing()) {
                FFLoginDialog.hasShowDialog = false;
                FFSDK.ffLoginDialog.setProcessingFlag(false);
                FFSDK.ffLoginDialog.setLoginCallback(_callback);
                FFSDK.ffLoginDialog.show();
            } else {
                // Getting here with a non-null dialog and a live activity means it is already
                // showing, so nothing more is done.
                if (FFSDK.ffLoginDialog != null && !FFSDK.ffLoginDialog.getAct().isFinishing()) {
                    return;
                }
                int resId = ResourceUtil.getStyleId(_act, "ff_style_dialog_login");
                FFSDK.ffLoginDialog = new FFLoginDialog(_act, resId, 0, true, _callback);
                FFLoginDialog.hasShowDialog = false;
                FFSDK.ffLoginDialog.show();
            }
        } catch (Exception e) {
            if (_callback != null) {
                _callback.callback(1, e.getMessage(), null);
            }
        }
    }
}
