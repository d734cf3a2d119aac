/*
 * Runnable that builds a new FFInformNotcieDialog in the ff_style_dialog_login style, clears its
 * static hasShowDialog flag and shows it on the captured activity.
 */
package com.ff.gamesdk;

import android.app.Activity;

import com.ff.gamesdk.dialog.FFInformNotcieDialog;
import com.ff.gamesdk.util.ResourceUtil;

class FFSDK$13 implements Runnable {
    private final Activity _act;

    FFSDK$13(Activity act) {
        _act = act;
    }

    @Override
    public void run() {
        int resId = ResourceUtil.getStyleId(_act, "ff_style_dialog_login");
        FFInformNotcieDialog ffInformNotcieDialog = new FFInformNotcieDialog(_act, resId);
        FFInformNotcieDialog.hasShowDialog = false;
        ffInformNotcieDialog.show();
    }
}
