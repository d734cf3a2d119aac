/*
 * Hosts a WebView for a given URL inside a dialog and exposes methods to page JavaScript: opening
 * the external browser, copying text, going back, reloading, closing, reading device info,
 * switching account, and reading or writing the auto-login preference. onCreate configures the
 * WebView, registers the bridge through JsBridgeOrigin, attaches MyWebViewClient and
 * MyWebChromeClient, and loads the URL. Navigation and close requests from JavaScript, the back
 * key and the chrome client become message codes that onHandleMessage carries out. A static
 * hasShowDialog flag is shared by all instances and gates both show and message handling.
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
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ScrollView;

import com.ff.gamesdk.base.FFBaseDialog;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.PhoneUtils;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.SPUtil;
import com.ff.gamesdk.util.ToastUtil;

public class FFWebDialog extends FFBaseDialog {

    private static final String TAG = FFWebDialog.class.getSimpleName();
    public static boolean hasShowDialog = false;
    final int MSG_START_LOAD = 200;
    Activity act;
    ScrollView ff_scroll_web;


    MyWebViewClient mMyWebViewClient;
    MyWebChromeClient mMyWebChromeClient;


    /**
     * Codes handled in onHandleMessage; package visibility lets the nested chrome client send
     * MESSAGE_DISMISS.
     */
    final int MSG_GO_BACK = 201;
    final int MSG_REFRESH = 202;
    final int MESSAGE_DISMISS = 203;
    final int MESSAGE_LOAD_URL = 204;

    /**
     * The starting page: it is loaded in onCreate, reloaded on MSG_START_LOAD and passed as the
     * last argument of every bridge update.
     */
    private String url = "";


    public FFWebDialog(Activity act, int theme, String url) {
        super(act, theme);
        this.act = act;
        this.url = url;
        setOwnerActivity(act);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        this.setContentView(getLayoutId("ff_dialog_web"));

        this.initWH(this.getContext());

        this.mWebView = (WebView) this.findViewById(getId("ff_web_show"));
        this.mWebView.setBackgroundColor(Color.TRANSPARENT);

        // Passwords and form data are not saved and zoom is off, while JavaScript and DOM storage
        // are on because the page talks to this dialog through the bridge.
        WebSettings mSettings = this.mWebView.getSettings();
        mSettings.setSavePassword(false);// 关闭密码保存提醒
        mSettings.setSaveFormData(false);
        mSettings.setSupportZoom(false);
        mSettings.setJavaScriptEnabled(true);
        mSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置webview缓存模式
        mSettings.setDomStorageEnabled(true);

        if (this.act != null) {
            // The database and app cache share one folder under the app's private files directory,
            // and it is set only when act is non-null.
            String dbPath = this.act.getFilesDir().getAbsolutePath() + "/webcache"; // 设置缓存路径
            mSettings.setDatabasePath(dbPath);
            mSettings.setAppCachePath(dbPath);
            mSettings.setAppCacheEnabled(true);
        }

        // The initial registration passes url as both the current and the starting page;
        // MyWebViewClient repeats the call with each new page url.
        JsBridgeOrigin.updateJsBridge(this.mWebView, this, url, url);

        this.mWebView.removeJavascriptInterface("searchBoxJavaBredge_");

        this.mMyWebViewClient = new MyWebViewClient(this);
        this.mWebView.setWebViewClient(this.mMyWebViewClient);

        this.mMyWebChromeClient = new MyWebChromeClient(this);
        this.mWebView.setWebChromeClient(this.mMyWebChromeClient);

        this.mWebView.setHorizontalScrollBarEnabled(false);// 水平不显示滚动条

        this.mWebView.setVerticalScrollBarEnabled(false);// 垂直不显示滚动条
        this.mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.mWebView.setScrollbarFadingEnabled(false);

        this.mWebView.loadUrl(url);
        this.ff_scroll_web = (ScrollView) this.findViewById(getId("ff_scroll_web"));

    }

    @Override
    protected void onHandleMessage(Message msg) {
        if (hasShowDialog == false) {
            return;
        }

        switch (msg.what) {

            case MSG_START_LOAD:
                if (mWebView != null) {
                    mWebView.loadUrl(this.url);
                }
                break;

            case MSG_REFRESH:
                this.doRefresh();
                break;

            case MSG_GO_BACK:
                this.doGoBack();
                break;

            // Removes the progress indicator before dismissing, so it does not outlive the dialog.
            case MESSAGE_DISMISS:
                this.sendMessage(REMOVE_PROGRESS);
                this.dismiss();
                break;

            default:
                break;
        }
    }

    // 刷新页面
    public void doRefresh() {
        if (this.mWebView != null) {
            this.mWebView.reload();
        }
    }

    // 点击返回
    public void doGoBack() {
        // Steps back in page history when there is one; on the first page it calls ff_closeWeb,
        // which posts MESSAGE_DISMISS, so the dialog closes.
        if (this.mWebView != null && mWebView.canGoBack()) {
            this.mWebView.goBack();
        } else {
            this.ff_closeWeb();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the whole dialog through MESSAGE_DISMISS rather than stepping back in
        // the page, and returning true stops the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.sendMessage(MESSAGE_DISMISS);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    protected int getId(String id) {
        return ResourceUtil.getId(this.act, "" + id);
    }

    protected int getDrawableId(String drawable) {
        return ResourceUtil.getDrawableId(this.act, "" + drawable);
    }

    protected int getStringId(String str) {
        return ResourceUtil.getStringId(this.act, "" + str);
    }

    @SuppressWarnings("unused")
    protected int getStyleId(String styleName) {
        return ResourceUtil.getStyleId(this.act, "" + styleName);
    }

    protected int getColorId(String colorId) {
        return ResourceUtil.getColorId(this.act, "" + colorId);
    }

    protected int getLayoutId(String layoutName) {
        return ResourceUtil.getLayoutId(this.act, "" + layoutName);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Opens url in whatever activity handles ACTION_VIEW; a parse or launch failure is printed and
     * ignored.
     */
    @JavascriptInterface
    public void openBrowser(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            this.act.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts copyTitle on the clipboard and returns true, or returns false when the service call
     * throws.
     */
    @JavascriptInterface
    public boolean ff_clipboard(String copyTitle) {
        try {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) this.act.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(copyTitle);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Bridge calls arrive on a WebView background thread, so these post a message and leave the
     * WebView work to onHandleMessage.
     */
    @JavascriptInterface
    public void ff_goBack() {
        this.sendMessage(MSG_GO_BACK);
    }

    @JavascriptInterface
    public void ff_refresh() {
        this.sendMessage(MSG_REFRESH);
    }

    // 关闭网页
    @JavascriptInterface
    public void ff_closeWeb() {
        this.sendMessage(MESSAGE_DISMISS);
    }

    @JavascriptInterface
    public String getPhoneInfo() {
        return PhoneUtils.getPhoneInfo(this.act);
    }

    /**
     * Runs the account switch through SwitchAccountTask on the activity's UI thread; a failure to
     * post is logged.
     */
    @JavascriptInterface
    public void ff_switchAccount() {
        try {
            this.act.runOnUiThread(new SwitchAccountTask(this));
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }


    }

    /**
     * Reads KEY_IS_AUTO_LOGIN, defaulting to true when nothing is stored.
     */
    @JavascriptInterface
    public boolean getIsAutoLogin() {
        boolean isLogin = SPUtil.getSP(act, "KEY_IS_AUTO_LOGIN", true);
        LogDebugger.println("getIsAutoLogin " + isLogin);
        return isLogin;
    }

    @JavascriptInterface
    public void setIsAutoLogin(boolean isLogin) {
        LogDebugger.println("setIsAutoLogin " + isLogin);
        SPUtil.setSP(act, "KEY_IS_AUTO_LOGIN", isLogin);
    }


    @Override
    public void show() {
        LogDebugger.println(TAG + " hasShowDialog=" + hasShowDialog);
        // If super.show throws, the flag is reset so a later show can try again; a show made while
        // the flag is set dismisses this instance.
        if (!hasShowDialog) {
            hasShowDialog = true;
            try {
                super.show();
            } catch (Exception e) {
                hasShowDialog = false;
            }
        } else {
            this.dismiss();
        }
    }

    /**
     * Fills in the two hooks PageWebViewClient declares: external links go to the dialog's
     * openBrowser, and each page url re-registers the bridge with the dialog's starting url.
     */
    static class MyWebViewClient extends PageWebViewClient {
        final FFWebDialog dialog;

        MyWebViewClient(FFWebDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        void openBrowser(String url) {
            dialog.openBrowser(url);
        }

        @Override
        void updateJsBridge(WebView view, String url) {
            JsBridgeOrigin.updateJsBridge(view, dialog, url, dialog.url);
        }
    }

    static class MyWebChromeClient extends WebChromeClient {
        final FFWebDialog dialog;

        MyWebChromeClient(FFWebDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * A page's window.close() request closes the whole dialog.
         */
        @Override
        public void onCloseWindow(WebView window) {
            dialog.sendMessage(dialog.MESSAGE_DISMISS);
        }

        /**
         * Shows a JavaScript alert as a toast instead of a dialog; cancelling result lets the
         * page's alert call return, and returning true suppresses WebView's own alert.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (message != null) {
                ToastUtil.showToast(dialog.act, message);
            }
            result.cancel();
            return true;
        }
    }
}
