/*
 * Ties a PageWebViewClient to its notice dialog. openBrowser calls go to the dialog, and bridge
 * updates pass the current url and the dialog's mStartUrl to JsBridgeOrigin.updateJsBridge.
 */
package com.ff.gamesdk.dialog;

import android.webkit.WebView;

class FFNoticeDialog$MyWebViewClient extends PageWebViewClient {
  final FFNoticeDialog dialog;

  FFNoticeDialog$MyWebViewClient(FFNoticeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  void openBrowser(String url) {
    dialog.openBrowser(url);
  }

  @Override
  void updateJsBridge(WebView view, String url) {
    JsBridgeOrigin.updateJsBridge(view, dialog, url, dialog.mStartUrl);
  }
}
