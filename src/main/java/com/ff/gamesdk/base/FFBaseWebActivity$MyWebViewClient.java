/*
 * Drives page loading for FFBaseWebActivity. Each load start re-evaluates the "ffsdk" bridge and
 * shows progress, and each finish removes progress and toggles the top bar back button from
 * WebView history. Clicked http and https links stay in the WebView with the previous URL sent as
 * Referer, while other schemes go to the system as an intent. SSL errors cancel the load, and
 * other load errors replace the page with an inline timeout message.
 */
package com.ff.gamesdk.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.StringUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * webview client
 * 
 */
public class FFBaseWebActivity$MyWebViewClient extends WebViewClient {

    final FFBaseWebActivity activity;
    public FFBaseWebActivity$MyWebViewClient(FFBaseWebActivity activity){
    	this.activity = activity;
    }

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.sendMessage(FFBaseActivity.REMOVE_PROGRESS);
		
		// The back button is shown only when history exists; its listener checks canGoBack again
		// because history can change between clicks.
		if(activity.mWebView != null && activity.mWebView.canGoBack() && activity.ff_top_bar_view != null) {
			activity.ff_top_bar_view.getFf_back_layout().setVisibility(View.VISIBLE);
			activity.ff_top_bar_view.getFf_back_layout().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(activity.mWebView != null && activity.mWebView.canGoBack()) {
						activity.doGoBack();
					}
				}
			});
		} else {
			if(activity.ff_top_bar_view != null) {
				activity.ff_top_bar_view.getFf_back_layout().setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		
		LogDebugger.info(activity.TAG, "onPageStarted " + url);
		// 重定向等不经过 shouldOverrideUrlLoading，每个开始加载的页面都重新判断 "ffsdk"
		activity.updateBridge(url);
		String processUrl = activity.addUrlSuffix(url);
		// A URL ending in .apk in any case, such as one ending in game.APK, opens in an external
		// browser instead of showing progress here.
		if (!StringUtils.isNull(processUrl) && url.toLowerCase().endsWith(".apk")) {
			// APK下载 
			activity.openBrowser(processUrl);
		} else {
			// 普通链接跳转
            activity.sendMessage(FFBaseActivity.SHOW_PROGRESS);
			if (!StringUtils.isNull(activity.insertJavaScript)) {
				view.loadUrl(activity.insertJavaScript);
			}
		}
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		activity.sendMessage(FFBaseActivity.REMOVE_PROGRESS);
		handler.cancel();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		activity.sendMessage(FFBaseActivity.REMOVE_PROGRESS);
		String htmlData = "<html><head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" />"
				+ "</head><body style='text-align:center;line-height:300px;'>网络连接超时，请检查网络或稍候再试！</body></html>";
		activity.mWebView.loadData(htmlData, "text/html; charset=UTF-8", "UTF-8");
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		String processUrl = activity.addUrlSuffix(url);
		Uri uri = Uri.parse(processUrl);
		String scheme = uri.getScheme();
		// The bridge is updated before loadUrl so the new page gets the right interface; Referer
		// is the last URL loaded through this method, starting from the value set in init.
		if (processUrl.startsWith("http:") || processUrl.startsWith("https:")) {

			Map<String, String> extraHeaders = new HashMap<String, String>();
			extraHeaders.put("Referer", activity.mReferer);
			activity.updateBridge(processUrl);
			view.loadUrl(processUrl, extraHeaders);
			activity.mReferer = processUrl;
		} else {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// For an sms link with a ?body= part, such as sms:123?body=hi%20there, the part
				// before ?body= becomes the SENDTO target and the decoded text "hi there" becomes
				// the message body; any failure to start the intent is ignored.
				String[] strs = processUrl.split("\\?body=");
				if (scheme.equalsIgnoreCase("sms") && strs.length > 1) {
					intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(strs[0]));
					intent.putExtra("sms_body", URLDecoder.decode(strs[1]));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				view.getContext().startActivity(intent);
			} catch (Exception e) {
			}
		}
		// Returning true in every case means WebView never loads the URL itself, because this
		// method has already loaded it or launched an intent.
		return true;
	}
}
