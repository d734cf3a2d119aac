package com.ff.gamesdk.dialog;

import android.graphics.Bitmap;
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
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
    JsBridgeOrigin.updateJsBridge(view, dialog, url, dialog.mStartUrl);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    if (url.startsWith("http:") || url.startsWith("https:")) {
      JsBridgeOrigin.updateJsBridge(view, dialog, url, dialog.mStartUrl);
    }
    return super.shouldOverrideUrlLoading(view, url);
  }
}
