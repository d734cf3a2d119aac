/*
 * Sure-button handler of the back-confirmation popup: it reports a cancelled payment to both
 * callbacks, with order id "-1" and code -1, then closes the popup and the payment dialog.
 */
package com.ff.gamesdk.dialog;

import android.app.AlertDialog;
import android.view.View;

class SureClickListener implements View.OnClickListener {
    final FFAliPayDialog dialog;
    private final AlertDialog alertDialog;

    SureClickListener(FFAliPayDialog dialog, AlertDialog alertDialog) {
        this.dialog = dialog;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.mFFPayCallback != null) {
            dialog.mFFPayCallback.onPayFailed(dialog.act, "-1", "支付已取消", "");
        }

        if (dialog.mFFCallback != null) {
            dialog.mFFCallback.callback(-1, "支付已取消", null);
        }
        alertDialog.cancel();
        dialog.dismiss();
    }
}
