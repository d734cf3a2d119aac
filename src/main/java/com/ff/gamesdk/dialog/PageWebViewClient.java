package com.ff.gamesdk.dialog;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A dialog's web page: a load error shows the timeout page, an SSL error cancels, web links open
 * in the page and other schemes go to the dialog's openBrowser. Before each page, updateJsBridge
 * offers or withdraws the dialog's "ffsdk" object.
 */
abstract class PageWebViewClient extends WebViewClient {

    abstract void openBrowser(String url);

    /** Offers the "ffsdk" object to the page at url or withdraws it (JsBridgeOrigin). */
    abstract void updateJsBridge(WebView view, String url);

    /** The address a web link opens at. */
    String pageUrl(String url) {
        return url;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        updateJsBridge(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        view.loadData("<html><head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" /></head><body style='text-align:center;line-height:300px;'>网络连接超时，请检查网络或稍候再试！</body></html>", "text/html; charset=UTF-8", "UTF-8");
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http:") || url.startsWith("https:")) {
            updateJsBridge(view, url);
            view.loadUrl(pageUrl(url));
        } else {
            openBrowser(url);
        }
        return true;
    }
}
