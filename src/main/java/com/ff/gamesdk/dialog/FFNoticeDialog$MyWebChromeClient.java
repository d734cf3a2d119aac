/*
 * Chrome client for a notice dialog's page: a script closing its window dismisses the dialog, and
 * JS alerts appear as toasts.
 */
package com.ff.gamesdk.dialog;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ff.gamesdk.util.ToastUtil;

class FFNoticeDialog$MyWebChromeClient extends WebChromeClient {
  final FFNoticeDialog dialog;

  FFNoticeDialog$MyWebChromeClient(FFNoticeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onCloseWindow(WebView window) {
    dialog.dismiss();
  }

  @Override
  public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
    // A null message shows no toast, but the alert is still cancelled.
    if (message != null) {
      ToastUtil.showToast(dialog.getAct(), message);
    }
    // Cancelling and returning true marks the alert handled, so WebView shows no alert dialog of
    // its own and the script continues.
    result.cancel();
    return true;
  }
}
