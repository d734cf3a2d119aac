/*
 * Runnable that shows a new FFAuthorityDialog on the captured activity in the
 * ff_style_dialog_login style and passes the init callback to it; the class-wide hasShowDialog
 * flag is reset first.
 */
package com.ff.gamesdk;

import android.app.Activity;

import com.ff.gamesdk.callback.FFInitCallback;
import com.ff.gamesdk.dialog.FFAuthorityDialog;
import com.ff.gamesdk.util.ResourceUtil;

class FFSDK$16 implements Runnable {
    private final Activity _act;
    private final FFInitCallback _callback;

    FFSDK$16(Activity act, FFInitCallback callback) {
        _act = act;
        _callback = callback;
    }

    @Override
    public void run() {
        int resId = ResourceUtil.getStyleId(_act, "ff_style_dialog_login");
        FFAuthorityDialog dialog = new FFAuthorityDialog(
                _act,
                resId,
                _callback
        );
        FFAuthorityDialog.hasShowDialog = false;
        dialog.show();
    }
}
