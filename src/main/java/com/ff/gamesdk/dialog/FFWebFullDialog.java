/*
 * Shows a full-screen dialog holding a WebView that loads a given URL, adding the SDK token to the
 * URL when its host matches a host list. That list is read from the SDK config in onCreate, and
 * one fixed host is always added to it. The methods marked @JavascriptInterface are handed to page
 * scripts through JsBridgeOrigin.updateJsBridge. Close, back and refresh requests go through
 * sendMessage to onHandleMessage, which acts on them only while the static hasShowDialog flag is
 * set. MyWebViewClient sends URL rewriting and bridge updates back to the dialog, and
 * MyWebChromeClient turns window-close requests and page alerts into a dismiss and a toast.
 */
package com.ff.gamesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.base.FFBaseDialog;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.PhoneUtils;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.SPUtil;
import com.ff.gamesdk.util.StringUtils;
import com.ff.gamesdk.util.ToastUtil;

import java.net.URL;

import org.json.JSONArray;

public class FFWebFullDialog extends FFBaseDialog{
    private static final String TAG = "FFWebDialog";
    /**
     * Shared by every instance: show sets it to true, and onHandleMessage ignores every message
     * while it is false.
     */
    public static boolean hasShowDialog = false;
    
    WebView mWebView;
    FFWebFullDialog.MyWebViewClient mMyWebViewClient;
    FFWebFullDialog.MyWebChromeClient mMyWebChromeClient;

    private String url = "";

    /**
     * Message codes dispatched in onHandleMessage; MSG_START_LOAD reloads the raw url without
     * adding a token, and MESSAGE_LOAD_URL has no case there.
     */
    final int MSG_START_LOAD = 200; // 开始加载主页
    final int MSG_GO_BACK = 201; // 返回
    final int MSG_REFRESH = 202; // 刷新主页

    final int MESSAGE_DISMISS = 203; //自定义关闭事件
    final int MESSAGE_LOAD_URL = 204;

    Activity act;
    private LinearLayout ff_web_full_layout;

    /**
     * The activity kept here is used for system services, resource lookup, preferences and
     * starting intents.
     */
    public FFWebFullDialog(Activity context, int theme, String url) {
        super(context, theme);
        act = context;
        this.url = url;
        setOwnerActivity(context);
        setCanceledOnTouchOutside(true);
    }

    /**
     * JSON array of host strings; it stays null until onCreate fills it, so addUrlSuffix adds no
     * token before then.
     */
    JSONArray Whitelists;

    // 按需添加token
    public String addUrlSuffix(String url){
        String newUrl = "" + url;

        String host = "";
        try {
            // A malformed URL is caught here and leaves host empty, so no token is added.
            URL turl = new URL(newUrl);
            host = turl.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }

        boolean isAdd = false;
        if(Whitelists != null && !StringUtils.isNull(host) ){
            for(int i = 0, l = Whitelists.length() ; i < l && !isAdd ; ++i){
                String itemHost = "";
                try {
                    // An entry that is not a String throws on the cast; it is caught and the entry
                    // is skipped.
                    itemHost = (String) Whitelists.get(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(!StringUtils.isNull(itemHost)){
                    String lowerHost = host.toLowerCase();
                    String lowerItem = itemHost.toLowerCase();
                    if(lowerHost.equals(lowerItem)
                            || lowerHost.endsWith(lowerItem.startsWith(".") ? lowerItem : "." + lowerItem)){
                        isAdd = true;
                    }
                }
            }
        }
        // The check looks for "token" anywhere in the URL, so a path or another parameter
        // containing that word also stops the token from being added.
        if(isAdd && newUrl.indexOf("token")<0){
            if (newUrl.indexOf("?") < 0) {
                newUrl = newUrl + "?token=" + Config.TOKEN;
            } else {
                newUrl = newUrl + "&token=" + Config.TOKEN;
            }
        }

        return newUrl;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Steps back through the WebView history, and closes the dialog once there is nothing left to
     * go back to.
     */
    public void doGoBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            ff_closeWeb();
        }
    }

    public void doRefresh() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @JavascriptInterface
    public String ff_request(String url, String params) {
        return "";
    }

    @Override
    @JavascriptInterface
    public String ff_accountInfo(){
        return "";
    }

    @Override
    @JavascriptInterface
    public void ff_bindPhone(){ }

    @Override
    @JavascriptInterface
    public void ff_updatePasswd(){ }

    @Override
    @JavascriptInterface
    public void ff_authentic(){ }

    @JavascriptInterface
    public boolean ff_clipboard(String text){
        boolean result = false;
        try {
            ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            cm.setText(text);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @JavascriptInterface
    public void ff_switchAccount(){
        try {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        FFSDK.ff_switchAccount(act);
                    }catch (Exception e){
                        LogDebugger.exception(e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }

    }

    @JavascriptInterface
    public void ff_closeWeb() {
        sendMessage(MESSAGE_DISMISS);
    }


    @JavascriptInterface
    public void ff_goBack() {
        sendMessage(MSG_GO_BACK);
    }

    @JavascriptInterface
    public void ff_refresh() {
        sendMessage(MSG_REFRESH);
    }

    /**
     * Resource lookups by name go through ResourceUtil against the activity; the "" + prefix turns
     * a null name into "null".
     */
    protected int getColorId(String resName) {
        return ResourceUtil.getColorId(act, "" + resName);
    }

    protected int getDrawableId(String resName) {
        return ResourceUtil.getDrawableId(act, "" + resName);
    }

    protected int getId(String resName) {
        return ResourceUtil.getId(act, "" + resName);
    }

    @JavascriptInterface
    public boolean getIsAutoLogin() {
        // Defaults to true when the preference has never been written.
        boolean result = SPUtil.getSP(act, "KEY_IS_AUTO_LOGIN", true);
        LogDebugger.println("getIsAutoLogin " + result);
        return result;
    }

    protected int getLayoutId(String resName) {
        return ResourceUtil.getLayoutId(act, "" + resName);
    }

    @JavascriptInterface
    public String getPhoneInfo() {
        return PhoneUtils.getPhoneInfo(act);
    }

    protected int getStringId(String resName) {
        return ResourceUtil.getStringId(act, "" + resName);
    }

    protected int getStyleId(String resName) {
        return ResourceUtil.getStyleId(act, "" + resName);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId("ff_dialog_web_full"));

        initWH(getContext());

        try {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = FFSDK.screenW;
            params.height = FFSDK.screenH;
            //取得授权链接列表
            if(FFSDK.getSdkConfig(act)!=null){
                // getConf0 is parsed as a JSON array; if parsing fails, Whitelists stays null and
                // is replaced by an empty array below.
                String Whitelist = FFSDK.getSdkConfig(act).getConf0();
                if(!StringUtils.isNull(Whitelist)){
                    try {
                        Whitelists = new JSONArray(Whitelist);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if(Whitelists == null){
                Whitelists = new JSONArray();
            }

            // This fixed host is added on every onCreate, whether or not the config gave any
            // hosts.
            Whitelists.put("api.vendor.example");
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
        ff_web_full_layout = (LinearLayout) findViewById(getId("ff_web_full_layout"));
        mWebView = (WebView) findViewById(getId("ff_web_show"));

        try {
            // The WebView takes 4/5 of the screen width, or half of it in landscape: 1080 gives
            // 864, and 1920 in landscape gives 960.
            int webWidth = FFSDK.screenW * 4 / 5;
            if ("landscape".equals(FFSDK.FFScreenOrientation)) {
                webWidth = FFSDK.screenW / 2;
            }
            ViewGroup.LayoutParams relativeParams = mWebView.getLayoutParams();// 取控件当前的布局参数
            relativeParams.width = webWidth;// 设置控件的宽
            mWebView.setLayoutParams(relativeParams);// 使设置好的布局参数应用到控件

            ff_web_full_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
        
        try {
            mWebView.setBackgroundColor(Color.TRANSPARENT);

            WebSettings ws = mWebView.getSettings();
            ws.setSavePassword(false);
            ws.setSaveFormData(false);
            ws.setSupportZoom(false);
            ws.setJavaScriptEnabled(true);
            ws.setCacheMode(WebSettings.LOAD_DEFAULT);

            ws.setDomStorageEnabled(true);
            if(act!=null){
                // Database files and the app cache share one folder under the app's files
                // directory.
                String appCachePath = act.getFilesDir().getAbsolutePath() + "/webcache";
                ws.setDatabasePath(appCachePath);
                ws.setAppCachePath(appCachePath);
                ws.setAppCacheEnabled(true);
            }

            // Before the first load, the starting url is passed as both the current and the
            // starting URL; MyWebViewClient calls this again with each later URL.
            JsBridgeOrigin.updateJsBridge(mWebView, this, url, url, Whitelists);
            mWebView.removeJavascriptInterface("searchBoxJavaBredge_");

            mMyWebViewClient = new MyWebViewClient();
            mWebView.setWebViewClient(mMyWebViewClient);

            mMyWebChromeClient = new MyWebChromeClient();
            mWebView.setWebChromeClient(mMyWebChromeClient);

            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.setVerticalScrollBarEnabled(false);
            mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            mWebView.setScrollbarFadingEnabled(false);

            // The first load goes through addUrlSuffix, so a listed host gets the token from the
            // start.
            mWebView.loadUrl(addUrlSuffix(url));
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the whole dialog instead of stepping back in the page history;
        // stepping back is available only through ff_goBack.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            sendMessage(MESSAGE_DISMISS);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @JavascriptInterface
    public void openBrowser(String url){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            act.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void setIsAutoLogin(boolean isAutoLogin) {
        LogDebugger.println("setIsAutoLogin " + isAutoLogin);
        SPUtil.setSP(act, "KEY_IS_AUTO_LOGIN", isAutoLogin);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Messages sent after hasShowDialog has been cleared are dropped.
        if(!hasShowDialog){
            return;
        }
        switch (msg.what) {
            case MSG_START_LOAD:
                if (mWebView != null) {
                    mWebView.loadUrl(url);
                }
                break;
            case MSG_GO_BACK:
                doGoBack();
                break;
            case MSG_REFRESH:
                doRefresh();
                break;
            case MESSAGE_DISMISS:
                // REMOVE_PROGRESS is sent before dismiss so the base dialog can clear its progress
                // indicator.
                sendMessage(REMOVE_PROGRESS);
                dismiss();
                break;
        }
    }

    @Override
    public void show() {
        LogDebugger.println("FFWebDialog hasShowDialog=" + hasShowDialog);
        if (hasShowDialog == false) {
            hasShowDialog = true;
            try{
                super.show();
            }catch (Exception e){ hasShowDialog = false; }
        } else {
            dismiss();
        }
    }

    class MyWebViewClient extends PageWebViewClient {

        @Override
        void openBrowser(String url) {
            FFWebFullDialog.this.openBrowser(url);
        }

        // 授权域名的链接带上token
        @Override
        String pageUrl(String url) {
            return addUrlSuffix(url);
        }

        @Override
        void updateJsBridge(WebView view, String url) {
            // Reinstalls the bridge for the new URL, passing the dialog's starting url and the
            // host list.
            JsBridgeOrigin.updateJsBridge(view, FFWebFullDialog.this, url, FFWebFullDialog.this.url, Whitelists);
        }
    }

    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onCloseWindow(WebView window) {
            sendMessage(MESSAGE_DISMISS);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (message != null) {
                ToastUtil.showToast(act, message);
            }
            result.cancel();
            return true;
        }
    }
}
