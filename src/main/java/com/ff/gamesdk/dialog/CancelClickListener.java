/*
 * Button listener for the cancel choice of the back-confirmation popup: it only cancels that popup
 * and leaves the payment dialog open.
 */
package com.ff.gamesdk.dialog;

import android.app.AlertDialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final FFAliPayDialog dialog;
    private final AlertDialog alertDialog;

    CancelClickListener(FFAliPayDialog dialog, AlertDialog alertDialog) {
        this.dialog = dialog;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        alertDialog.cancel();
    }
}
