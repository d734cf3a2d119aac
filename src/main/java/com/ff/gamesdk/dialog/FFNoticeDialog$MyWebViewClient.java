package com.ff.gamesdk.dialog;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class FFNoticeDialog$MyWebViewClient extends WebViewClient {
  final FFNoticeDialog dialog;

  FFNoticeDialog$MyWebViewClient(FFNoticeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    view.loadData("<html><head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" /></head><body style='text-align:center;line-height:300px;'>网络连接超时，请检查网络或稍候再试！</body></html>", "text/html; charset=UTF-8", "UTF-8");
  }

  @Override
  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    handler.cancel();
  }

  // 网页链接在公告内打开，其他协议交给系统
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    if (url.startsWith("http:") || url.startsWith("https:")) {
      view.loadUrl(url);
    } else {
      dialog.openBrowser(url);
    }
    return true;
  }
}
