/*
 * Runnable that shows a notice dialog by one of three paths. With an account, a new player notice
 * is built and shown every time, and the shared FFSDK.ffNoticeDialog is left alone. Without an
 * account, the shared dialog is reused when its activity is alive and it is hidden. Otherwise a
 * new shared dialog is created, unless one is already showing on a live activity. Exceptions are
 * only logged.
 */
package com.ff.gamesdk;

import android.app.Activity;

import com.ff.gamesdk.callback.FFLoginCallback;
import com.ff.gamesdk.dialog.FFNoticeDialog;
import com.ff.gamesdk.model.FFAccountModel;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ResourceUtil;

class FFSDK$14 implements Runnable {
    private final Activity _act;
    private final FFAccountModel _account;
    private final FFLoginCallback _callback;

    FFSDK$14(Activity act, FFAccountModel account, FFLoginCallback callback) {
        _act = act;
        _account = account;
        _callback = callback;
    }

    @Override
    public void run() {
        try {
            if (_account != null) {// 玩家公告：每次新建，不复用登录前的游戏公告窗
                FFNoticeDialog.hasShowDialog = false;
                new FFNoticeDialog(_act, ResourceUtil.getStyleId(_act, "ff_style_dialog_login"), _account, _callback).show();
                return;
            }
            if (FFSDK.ffNoticeDialog != null && FFSDK.ffNoticeDialog.getAct() != null
                    && !FFSDK.ffNoticeDialog.getAct().isFinishing() && !FFSDK.ffNoticeDialog.isShowing()) {
                FFNoticeDialog.hasShowDialog = false;
                FFNoticeDialog.setHasShowDialog(false);
                // The reused dialog gets the current caller's callback in place of the one it was
                // built with.
                FFSDK.ffNoticeDialog.setCallback(_callback);
                FFSDK.ffNoticeDialog.show();
            } else {
                // Reached when the shared dialog is null, its activity is finishing, or it is
                // already showing; the showing case returns so that a second copy is not opened.
                if (FFSDK.ffNoticeDialog != null && !FFSDK.ffNoticeDialog.getAct().isFinishing()) {
                    return;
                }
                int resId = ResourceUtil.getStyleId(_act, "ff_style_dialog_login");
                FFSDK.ffNoticeDialog = new FFNoticeDialog(_act, resId, _account, _callback);
                FFNoticeDialog.hasShowDialog = false;
                FFSDK.ffNoticeDialog.show();
            }
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
    }
}
