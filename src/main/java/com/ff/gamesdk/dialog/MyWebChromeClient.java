/*
 * Handles page script dialogs and window closing for the payment WebView, using the owning
 * dialog's activity and message handler.
 */
package com.ff.gamesdk.dialog;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.ToastUtil;

class MyWebChromeClient extends WebChromeClient {
    final FFAliPayDialog dialog;

    MyWebChromeClient(FFAliPayDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * A window.close() from the page posts MESSAGE_DISMISS, which closes the dialog only while the
     * shared shown flag is set.
     */
    @Override
    public void onCloseWindow(WebView window) {
        dialog.sendMessage(dialog.MESSAGE_DISMISS);
    }

    /**
     * Alerts become toasts and are cancelled at once, so page script goes on without waiting;
     * returning true suppresses the default dialog.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (message != null) {
            ToastUtil.showToast(dialog.act, message);
        }
        result.cancel();
        return true;
    }

    /**
     * Shows a native confirm box: OK confirms the JsResult, while the neutral button and
     * cancelling the box both cancel it. Returning true tells the WebView that the prompt is
     * handled here.
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               final JsResult result) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle(ResourceUtil.getStringId(dialog.act, "ff_string_pls_confirm"))
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new ConfirmOkListener(this, result))
                    .setNeutralButton(android.R.string.cancel,
                            new ConfirmCancelListener(this, result));
            builder.setOnCancelListener(new ConfirmDismissListener(this, result));
            builder.show();
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
        return true;
    }
}
