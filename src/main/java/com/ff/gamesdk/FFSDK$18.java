/*
 * Runnable that opens a new FFPayDialog for one order on the captured activity and hands over the
 * order id, product name, amount string, extra info and pay callback unchanged.
 */
package com.ff.gamesdk;

import android.app.Activity;

import com.ff.gamesdk.callback.FFPayCallback;
import com.ff.gamesdk.dialog.FFPayDialog;
import com.ff.gamesdk.util.ResourceUtil;

class FFSDK$18 implements Runnable {
    private final Activity _act;
    private final String orderId;
    private final String pName;
    private final String money;
    private final String extInfo;
    private final FFPayCallback _callback;

    FFSDK$18(Activity act, String orderId, String pName, String money, String extInfo, FFPayCallback callback) {
        _act = act;
        this.orderId = orderId;
        this.pName = pName;
        this.money = money;
        this.extInfo = extInfo;
        _callback = callback;
    }

    @Override
    public void run() {
        // 获取 ff_style_dialog_login 的 styleId
        int resId = ResourceUtil.getStyleId(_act, "ff_style_dialog_login");

        // 新建 FFPayDialog 并 show
        FFPayDialog dialog = new FFPayDialog(
                _act, resId, orderId, pName, money, extInfo, _callback
        );
        // The flag is static, so resetting it affects every FFPayDialog; it happens after
        // construction and before show().
        FFPayDialog.hasShowDialog = false;
        dialog.show();
    }
}
