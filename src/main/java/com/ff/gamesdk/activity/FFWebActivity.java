/*
 * Shows a web page in a panel beside a bottom bar, and manages a JavaScript bridge named "ffsdk"
 * that only https pages on allow-listed hosts can reach. initData builds the views, configures the
 * WebView, loads the page, and then reloads it once the allow-list has been replaced from the SDK
 * config. The shared `Whitelists` array is consulted by updateJsBridge, which must run before
 * every load: at start-up, in init, in onPageStarted and in shouldOverrideUrlLoading.
 * MyWebViewClient shows and removes progress, can serve listed script and style files from local
 * storage, and hands non-web links to other apps through intents.
 */
package com.ff.gamesdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.base.FFBaseWebActivity;
import com.ff.gamesdk.base.FFBaseWebActivity$MyWebChromeClient;
import com.ff.gamesdk.util.HTMLUtil;
import com.ff.gamesdk.util.JsonConvertor;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.MetricsUtil;
import com.ff.gamesdk.util.SPUtil;
import com.ff.gamesdk.util.StringUtils;
import com.ff.gamesdk.widget.BottomBar;

import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class FFWebActivity extends FFBaseWebActivity implements View.OnClickListener {
    private RelativeLayout ff_web_parent_layout;
    private LinearLayout ff_web_full_layout;
    BottomBar mBottomBar;
    /**
     * Version read from stored preferences; listed files are served locally only while it is
     * non-empty and not "0".
     */
    String mVer;
    /**
     * File names taken from the stored "KEY_JS_RES" JSON; only its keys are used. It stays null
     * when nothing is stored.
     */
    Map<String,Object> mMap;
    /**
     * Host entries for the bridge check. A default entry is appended on each initData call, and
     * the list is replaced wholesale when the SDK config's conf0 parses as a JSON array.
     */
    JSONArray Whitelists;
    @Override
    public void initData() {
        super.initData();
        try{
            ff_web_parent_layout=findViewById(getRId("ff_web_parent_layout"));
            ff_web_full_layout = findViewById(getRId("ff_web_full_layout"));
            if(Whitelists==null){
                Whitelists=new JSONArray();
            }
            Whitelists.put("api.gamehost.example");
            // Either extra is null when the intent lacks it.
            Intent intent = getIntent();
            if (intent != null) {
                url = intent.getStringExtra("url");
                title = intent.getStringExtra("title");
            }
            mWebView = new WebView(this);
            mBottomBar = new BottomBar(this);
            mBottomBar.setBottomBar(mWebView,url);
            addUrlSuffix(url);
            // Portrait stacks the web view above the bar vertically; any other orientation value
            // puts the bar to the left of the web view horizontally.
            if("portrait".equals(FFSDK.FFScreenOrientation)){
                ff_web_full_layout.addView(mWebView);
                ff_web_full_layout.addView(mBottomBar);
                ff_web_full_layout.setOrientation(LinearLayout.VERTICAL);
                RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ff_web_full_layout.setLayoutParams(relativeLayoutParams);
                // The bar's height is only known after measuring, so the web view gets screen
                // height minus bar height on each pre-draw pass. For example, a 1920 px screen and
                // a 120 px bar give a 1800 px web view. Returning true lets the draw proceed.
                mBottomBar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        try {
                            int bottomBarHeight = mBottomBar.getMeasuredHeight();
                            int webHeight = MetricsUtil.screenHeight(getApplicationContext())- bottomBarHeight;
                            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,webHeight);
                            mWebView.setLayoutParams(param);
                        }catch (Exception e){LogDebugger.exception(e.getMessage());}
                        return true;
                    }
                });
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mBottomBar.setLayoutParams(param);
            }else{
                ff_web_full_layout.addView(mBottomBar);
                ff_web_full_layout.addView(mWebView);
                ff_web_full_layout.setOrientation(LinearLayout.HORIZONTAL);
                RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ff_web_full_layout.setLayoutParams(relativeLayoutParams);
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                mWebView.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mBottomBar.setLayoutParams(param);
            }
            // A tap on the parent layout closes the activity.
            if (ff_web_parent_layout!=null){
                ff_web_parent_layout.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }catch (Exception e){LogDebugger.exception(e.getMessage());}
        try{
            // Passwords, form data and the cache are disabled, while JavaScript and DOM storage
            // are enabled; the bridge decision is made just before the first load.
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            WebSettings settings = mWebView.getSettings();
            settings.setSavePassword(false);
            settings.setSaveFormData(false);
            settings.setSupportZoom(false);
            settings.setJavaScriptEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setDomStorageEnabled(true);
            settings.setAppCacheEnabled(false);
            mWebView.setWebViewClient(new MyWebViewClient());
            mWebView.setWebChromeClient(new FFBaseWebActivity$MyWebChromeClient(this));
            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.setVerticalScrollBarEnabled(false);
            mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            mWebView.setScrollbarFadingEnabled(false);
            String pageUrl = addUrlSuffix(url);
            updateJsBridge(pageUrl);
            mWebView.loadUrl(pageUrl);
            // Read after loading starts. Until mMap is set, shouldInterceptRequest throws on it,
            // catches the exception and falls back to the network.
            String jsRes = SPUtil.getSP(this, "KEY_JS_RES", "");
            mVer = SPUtil.getSP(this, "KEY_JS_VER", "");
            if (!TextUtils.isEmpty(jsRes)) {
                mMap = JsonConvertor.getMap(jsRes);
            }
        }catch (Exception e){LogDebugger.exception(e.getMessage());}
        try {
            if(ff_web_full_layout!=null){
                // Panel width is four fifths of the screen, or half in landscape. For example,
                // 1080 px gives 864 px, and 2340 px in landscape gives 1170 px. These params
                // replace the ones set above.
                DisplayMetrics dm=getResources().getDisplayMetrics();
                int panelWidth=dm.widthPixels*4/5;
                if("landscape".equals(FFSDK.FFScreenOrientation)){
                    panelWidth=dm.widthPixels/2;
                }
                RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(panelWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                ff_web_full_layout.setLayoutParams(relativeLayoutParams);
            }
            // conf0 must be JSON array text; it then replaces the whole list, dropping the default
            // entry. If parsing fails, the previous list is kept.
            if(FFSDK.getSdkConfig(this)!=null){
                String conf0=FFSDK.getSdkConfig(this).getConf0();
                if(!StringUtils.isNull(conf0)){
                    try {
                        Whitelists=new JSONArray(conf0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The bridge is decided again against the configured list before the page loads a
            // second time.
            updateJsBridge(url);
            mWebView.loadUrl(url);
        }catch (Exception e){
            LogDebugger.exception(e.getMessage());
        }
    }

    /**
     * Returns false when the URL does not parse, is not https, has no host, or no entry matches. A
     * null argument becomes the text "null", which has no host.
     */
    private boolean isWhitelistedUrl(String pageUrl) {
        String host = "";
        String protocol = "";
        try {
            URL u = new URL("" + pageUrl);
            host = u.getHost();
            protocol = u.getProtocol();
        } catch (Exception e) {LogDebugger.exception(e.getMessage());}
        // A page that fails to parse keeps an empty host and protocol, so it falls into this
        // rejection as well.
        if (Whitelists == null || StringUtils.isNull(host) || !"https".equals(protocol)) {
            return false;
        }
        host = host.toLowerCase();
        for (int i = 0; i < Whitelists.length(); i++) {
            String item = Whitelists.optString(i, "").toLowerCase();
            // Matching is case-insensitive and exact or on a dot-separated suffix. For example,
            // entry "example.com" matches "example.com" and "pay.example.com" but not
            // "badexample.com".
            if (!StringUtils.isNull(item) && (host.equals(item) || host.endsWith("." + item))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Must run before each load so that the "ffsdk" object is exposed to https pages on whitelisted
     * hosts only and is withdrawn when the next page is on any other host or plain http.
     */
    private void updateJsBridge(String pageUrl) {
        // With no web view yet, the call leaves everything unchanged.
        if (mWebView == null) {
            return;
        }
        if (isWhitelistedUrl(pageUrl)) {
            mWebView.addJavascriptInterface(this, "ffsdk");
        } else {
            mWebView.removeJavascriptInterface("ffsdk");
        }
    }


    @Override
    public String addUrlSuffix(String pageUrl) {
        // The result is this text unchanged, so a null argument comes back as "null".
        String sourceUrl = "" + pageUrl;
        String host="";
        try {
            URL url=new URL(sourceUrl);
            host=url.getHost();
        }catch (Exception e) {LogDebugger.exception(e.getMessage());}
        boolean matched=false;
        if(Whitelists!=null&&!StringUtils.isNull(host)){
            int length = Whitelists.length();
            for (int i = 0; i < length && !matched; i++) {
                String item="";
                try{
                    item = (String) Whitelists.get(i);
                } catch (Exception e) {LogDebugger.exception(e.getMessage());}
                if(!StringUtils.isNull(item)&&host.toLowerCase().indexOf(item)>-1){
                    matched=true;
                }
            }
        }
        return sourceUrl;
    }

    /**
     * FFBaseWebActivity.init gives every web view its own client and the bridge by its own rule; this
     * page keeps its client and offers the bridge to https pages on allow-listed hosts only.
     */
    @Override
    protected void init() {
        super.init();
        if (mWebView != null) {
            mWebView.setWebViewClient(new MyWebViewClient());
            updateJsBridge(url);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Handles page progress, the back arrow, failures, local file serving and link routing for
     * this activity's web view.
     */
    public class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The back arrow is shown only when the web view has history, and tapping it goes back
            // inside the web view rather than closing the activity.
            sendMessage(REMOVE_PROGRESS);
            //用于显示返回箭头
            if (mWebView != null && mWebView.canGoBack() && ff_top_bar_view!=null) {
                ff_top_bar_view.getFf_back_layout().setVisibility(View.VISIBLE);
                ff_top_bar_view.getFf_back_layout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mWebView.goBack();
                    }
                });
            }else if(ff_top_bar_view!=null){
                ff_top_bar_view.getFf_back_layout().setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogDebugger.info(TAG,"onPageStarted " + url);
            // Navigations that never pass through shouldOverrideUrlLoading, such as back
            // navigation, still get the bridge re-decided here.
            updateJsBridge(url);
            String pageUrl = addUrlSuffix(url);
            // The suffix check ignores case, so "Game.APK" is handed to openBrowser, and no
            // progress is shown for it.
            if ((!StringUtils.isNull(pageUrl))&&(url.toLowerCase().endsWith(".apk"))) {
                openBrowser(pageUrl);
                return;
            }
            sendMessage(SHOW_PROGRESS);
        }

        @Override
        public  void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            sendMessage(REMOVE_PROGRESS);
            // Any load error replaces the page with an inline, centered message page.
            mWebView.loadData("<html><head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" /></head><body style='text-align:center;line-height:300px;'>网络连接超时，请检查网络或稍候再试！</body></html>", "text/html; charset=UTF-8", "UTF-8");
        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            sendMessage(REMOVE_PROGRESS);
            // Cancelling aborts the load on any certificate error instead of proceeding.
            handler.cancel();
        }
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
            try{
                // The file name is everything after the last slash, query included. For example,
                // ".../js/app.js" gives "app.js", while "app.js?v=2" only matches a key written
                // that way.
                int slash = url.lastIndexOf("/");
                if (slash!=-1){
                    String fileName = url.substring(slash+1);
                    if(mMap.containsKey(fileName)&& !TextUtils.isEmpty(mVer)&& !mVer.equals("0")){
                        return HTMLUtil.loadJsCss(fileName,FFWebActivity.this);
                    }
                }
            }catch (Exception e){LogDebugger.exception(e.getMessage());}
            return super.shouldInterceptRequest(webView,url);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            String pageUrl = addUrlSuffix(url);
            Uri uri = Uri.parse(pageUrl);
            String scheme = uri.getScheme();
            // Web links load in this view, with the previous page as Referer. The bridge is
            // re-decided first, then the loaded URL becomes the next Referer. Returning true stops
            // the web view's own load.
            if(pageUrl.startsWith("http:") || pageUrl.startsWith("https:")) {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", mReferer);
                updateJsBridge(pageUrl);
                webView.loadUrl(pageUrl, extraHeaders);
                mReferer = pageUrl;
                return true;
            }
            // Other schemes go to an external app. An sms link split on the escaped "?body="
            // becomes a SENDTO intent with a decoded body; for example, "sms:123?body=Hi%20there"
            // sends "Hi there" to sms:123.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try{
                String sendToBodyText = "\\?body=";
                String[] split = pageUrl.split(sendToBodyText);
                if (scheme.equalsIgnoreCase("sms") && split.length > 1){
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(split[0]));
                    intent.putExtra("sms_body",URLDecoder.decode(split[1]));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // A missing handler app or a null scheme throws, is swallowed, and nothing is
                // started. The method still returns true, so the web view never loads such links
                // itself.
                webView.getContext().startActivity(intent);
            }catch (Exception ignored){}
            return true;
        }
    }
}
