/*
 * Runnable that shows an FFUpgradeDialog on the captured activity and hands it the URL, content
 * text, version name and version code unchanged. Each run builds a new dialog, and the static
 * hasShowDialog flag is cleared before show().
 */
package com.ff.gamesdk;

import android.app.Activity;

import com.ff.gamesdk.dialog.FFUpgradeDialog;
import com.ff.gamesdk.util.ResourceUtil;

class FFSDK$15 implements Runnable {
    private final Activity _act;
    private final String url;
    private final String content;
    private final String version;
    private final String vercode;

    FFSDK$15(Activity act, String url, String content, String version, String vercode) {
        _act = act;
        this.url = url;
        this.content = content;
        this.version = version;
        this.vercode = vercode;
    }

    @Override
    public void run() {
        int resId = ResourceUtil.getStyleId(_act, "ff_style_dialog_login");

        FFUpgradeDialog dialog = new FFUpgradeDialog(_act, resId, url, content, version, vercode);
        FFUpgradeDialog.hasShowDialog = false;
        dialog.show();
    }
}
