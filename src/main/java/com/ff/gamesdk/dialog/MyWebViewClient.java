/*
 * Controls page loading in the payment WebView. It serves cached script and style files, sends
 * payment-app schemes to other apps and keeps a Referer chain across http(s) links. It also shows
 * an error page when a load fails. For alipays links where ff_isInstallAlipay() is false, it
 * clicks the page's H5 payment button once the page finishes.
 */
package com.ff.gamesdk.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ff.gamesdk.util.HTMLUtil;
import com.ff.gamesdk.util.LogDebugger;

import java.util.HashMap;
import java.util.Map;

class MyWebViewClient extends WebViewClient {

    final FFAliPayDialog dialog;


    MyWebViewClient(FFAliPayDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * When mAli_h5_jump is set, shows the top bar and runs jQuery in the page to click the element
     * with class J-h5Pay.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        //触发支付宝支付
        try {
            if (dialog.mAli_h5_jump) {
                dialog.ff_top_bar_view.setVisibility(View.VISIBLE);
                dialog.mWebView.loadUrl("javascript:$(document).ready(function(){\n $('.J-h5Pay').click();\n});");
            }
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
    }

    /**
     * Each page start passes the new URL to the bridge and clears the H5 jump flag.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        JsBridgeOrigin.updateJsBridge(view, dialog, url, dialog.mUrl);
        dialog.mAli_h5_jump = false;
    }

    /**
     * A load failure removes the progress indicator and replaces the page with an inline error
     * message.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        dialog.sendMessage(FFAliPayDialog.REMOVE_PROGRESS);
        dialog.mWebView.loadData("<html><head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" /></head><body style='text-align:center;line-height:300px;'>网络连接超时，请检查网络或稍候再试！</body></html>", "text/html; charset=UTF-8", "UTF-8");
    }

    /**
     * Every certificate error cancels the load, so no page with an SSL error is shown.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    /**
     * Uses the last path segment as the key; for example, a URL ending in /js/app.js gives app.js.
     * When mMap has that key and mVer is neither empty nor "0", the local copy from
     * HTMLUtil.loadJsCss is returned. Exceptions, including those from a null mMap, are logged and
     * the request goes to the network.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        try {
            int index = url.lastIndexOf("/");
            if (index != -1) {
                String key = url.substring(index + 1);
                if (dialog.mMap.containsKey(key) && !TextUtils.isEmpty(dialog.mVer) && !dialog.mVer.equals("0"))
                    return HTMLUtil.loadJsCss(key, dialog.act);
            }
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * Always returns true, so the WebView never loads a URL on its own. http(s) links are loaded
     * here with mReferer as Referer, then mReferer becomes that URL. alipays links (when
     * ff_isInstallAlipay() is true) and weixin links go to another app. Any other alipays link
     * only sets mAli_h5_jump. Every other URL is loaded directly.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        String scheme = Uri.parse(url).getScheme();
        if (url.startsWith("http:") || url.startsWith("https:")) {
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", dialog.mReferer);
            JsBridgeOrigin.updateJsBridge(view, dialog, url, dialog.mUrl);
            view.loadUrl(url, extraHeaders);
            dialog.mReferer = url;
            return true;
        } else if ((scheme.equals("alipays") && dialog.ff_isInstallAlipay()) || scheme.equals("weixin")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url + ""));
            view.getContext().startActivity(intent);
            return true;
        } else if (scheme.equals("alipays")) {
            dialog.mAli_h5_jump = true;
            return true;
        }
        JsBridgeOrigin.updateJsBridge(view, dialog, url, dialog.mUrl);
        view.loadUrl(url);
        return true;
    }

}
