/*
 * Runnable that builds a new FFSetPasswordDialog for the captured activity and account, using the
 * ff_style_dialog_login style, and shows it.
 */
package com.ff.gamesdk;

import android.app.Activity;

import com.ff.gamesdk.dialog.FFSetPasswordDialog;
import com.ff.gamesdk.model.FFAccountModel;
import com.ff.gamesdk.util.ResourceUtil;

class FFSDK$10 implements Runnable {
    private final Activity _act;
    private final FFAccountModel _account;

    // 构造函数，捕获了 _act 和 _account
    FFSDK$10(Activity act, FFAccountModel account) {
        _act = act;
        _account = account;
    }

    @Override
    public void run() {
        int resId = ResourceUtil.getStyleId(_act, "ff_style_dialog_login");
        FFSetPasswordDialog ffSetPasswordDialog = new FFSetPasswordDialog(_act, resId, _account);
        // Reset before show(); the flag is static, so it is shared by every FFSetPasswordDialog
        // instance.
        FFSetPasswordDialog.hasShowDialog = false;
        ffSetPasswordDialog.show();
    }
}
