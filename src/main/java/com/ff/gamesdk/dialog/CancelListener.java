/*
 * Cancel handler for the payment dialog that closes it through doClose, so the shared shown flag
 * is reset; any exception is only logged.
 */
package com.ff.gamesdk.dialog;

import android.content.DialogInterface;

import com.ff.gamesdk.util.LogDebugger;

class CancelListener implements DialogInterface.OnCancelListener {
    final FFAliPayDialog dialog;

    CancelListener(FFAliPayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        try {
            dialog.doClose();
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
    }
}
