/*
 * Runnable that opens an FFAliPayDialog for a payment URL on the captured activity and passes both
 * the pay callback and the general FFCallback to the dialog unchanged. A new dialog is built on
 * every run, and the static hasShowDialog flag is cleared after construction and before show().
 */
package com.ff.gamesdk;

import android.app.Activity;

import com.ff.gamesdk.callback.FFCallback;
import com.ff.gamesdk.callback.FFPayCallback;
import com.ff.gamesdk.dialog.FFAliPayDialog;
import com.ff.gamesdk.util.ResourceUtil;

class FFSDK$12 implements Runnable {
    private final Activity _act;
    private final String url;
    private final FFPayCallback callback;
    private final FFCallback ffCallback;

    FFSDK$12(Activity act, String url, FFPayCallback callback, FFCallback ffCallback) {
        _act = act;
        this.url = url;
        this.callback = callback;
        this.ffCallback = ffCallback;
    }

    @Override
    public void run() {
        int resId = ResourceUtil.getStyleId(_act, "ff_style_dialog_login");
        FFAliPayDialog ffAliPayDialog = new FFAliPayDialog(_act, resId, url, callback, ffCallback);
        FFAliPayDialog.hasShowDialog = false;
        ffAliPayDialog.show();
    }
}
