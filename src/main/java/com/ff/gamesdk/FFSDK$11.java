/*
 * Runnable that creates a fresh FFAuthenticateDialog with the ff_style_dialog_login style, clears
 * the class-wide hasShowDialog flag, and shows it on the captured activity.
 */
package com.ff.gamesdk;

import android.app.Activity;

import com.ff.gamesdk.dialog.FFAuthenticateDialog;
import com.ff.gamesdk.util.ResourceUtil;

class FFSDK$11 implements Runnable {
    private final Activity _act;

    FFSDK$11(Activity act) {
        _act = act;
    }

    @Override
    public void run() {
        int resId = ResourceUtil.getStyleId(_act, "ff_style_dialog_login");
        FFAuthenticateDialog ffAuthenticateDialog = new FFAuthenticateDialog(_act, resId);
        FFAuthenticateDialog.hasShowDialog = false;
        ffAuthenticateDialog.show();
    }
}
