/*
 * Tool bar for a WebView page with back, forward, home and close buttons, laid out as a row in
 * portrait and as a column otherwise. setBottomBar supplies the WebView and home address that
 * onClick acts on, so it has to be called before any button is pressed.
 */
package com.ff.gamesdk.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.base.FFBaseLinearLayout;

/**
 * Web page tool bar: back, forward, home (the page the bar was set with) and close. It lies along
 * the bottom in portrait and down the side otherwise, as FFWebActivity places it.
 */
public class BottomBar extends FFBaseLinearLayout {
    private WebView mWebView;
    private String mUrl;

    public BottomBar(Context context) {
        super(context);
        // Any other value of FFSDK.FFScreenOrientation, null included, gives the vertical column.
        setOrientation("portrait".equals(FFSDK.FFScreenOrientation) ? HORIZONTAL : VERTICAL);
        setBackgroundResource(getColorId("ff_widget_bar_bg"));
        findViewById(getId("ff_bottom_back")).setOnClickListener(this);
        findViewById(getId("ff_bottom_forward")).setOnClickListener(this);
        findViewById(getId("ff_bottom_home")).setOnClickListener(this);
        findViewById(getId("ff_bottom_close")).setOnClickListener(this);
    }

    @Override
    public String getResourceId() {
        return "ff_widget_bottom_bar";
    }

    public void setBottomBar(WebView webView, String url) {
        mWebView = webView;
        mUrl = url;
    }

    /**
     * Back and forward do nothing when the WebView has no page in that direction. Close finishes
     * the context, which must therefore be an Activity.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getId("ff_bottom_back")) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
        } else if (id == getId("ff_bottom_forward")) {
            if (mWebView.canGoForward()) {
                mWebView.goForward();
            }
        } else if (id == getId("ff_bottom_home")) {
            mWebView.loadUrl(mUrl);
        } else if (id == getId("ff_bottom_close")) {
            ((Activity) mContext).finish();
        }
    }
}
