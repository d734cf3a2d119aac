/*
 * Full-screen payment dialog that hosts a WebView for a payment page and reports results back to
 * the game. onCreate inflates the web layout and hands it to goContentView, which sizes the
 * window, pushes the view on a back stack, records currentViewTag and calls init to configure the
 * WebView and load mUrl. MyWebViewClient and MyWebChromeClient read and write its package fields
 * (mMap, mVer, mReferer, mAli_h5_jump, mWebView) while pages load. Its @JavascriptInterface
 * methods let page script report payment success or failure, open other apps or close the dialog.
 * The static hasShowDialog flag is set by show and cleared by doClose.
 */
package com.ff.gamesdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.base.FFBaseDialog;
import com.ff.gamesdk.callback.FFCallback;
import com.ff.gamesdk.callback.FFPayCallback;
import com.ff.gamesdk.util.EncoderUtil;
import com.ff.gamesdk.util.JsonConvertor;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.MetricsUtil;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.SPUtil;
import com.ff.gamesdk.util.StringUtils;
import com.ff.gamesdk.widget.TopBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FFAliPayDialog extends FFBaseDialog implements View.OnClickListener {

    private static final String TAG = "FFPayDialog ";
    /**
     * Message code handled in onHandleMessage; JsObject and MyWebChromeClient also post it to
     * dismiss the dialog.
     */
    final int MESSAGE_DISMISS = 1002;
    final int MESSAGE_UPDATE_COIN = 1004;
    String mUrl;
    private String currentViewTag;
    MyWebViewClient mMyWebViewClient;
    MyWebChromeClient mMyWebChromeClient;
    private ScrollView ff_scroll_plate;
    TopBarView ff_top_bar_view;

    final int MESSAGE_JS_REQUEST = 2000;
    /**
     * Static, so every instance shares it: show refuses a second dialog while it is true, and
     * onHandleMessage ignores messages while it is false.
     */
    public static boolean hasShowDialog = false;

    /**
     * Parsed in init from the cached KEY_JS_RES JSON; MyWebViewClient.shouldInterceptRequest
     * checks request file names against its keys.
     */
    Map<String, Object> mMap;
    /**
     * Cached KEY_JS_VER value; when it is empty or "0", no local resources are served.
     */
    String mVer;

    /**
     * Parallel stacks: index i of backLayouts is the view shown under tag i of backViewTags;
     * goContentView pushes onto them and goBackView pops them.
     */
    private ArrayList<View> backLayouts = new ArrayList<>();
    private ArrayList<String> backViewTags = new ArrayList<>();

    private final String VIEW_TAG_PAY_FIRST = "VIEW_TAG_PAY_FIRST";
    private final String VIEW_TAG_PAY_WEB = "VIEW_TAG_PAY_WEB";

    FFPayCallback mFFPayCallback;
    FFCallback mFFCallback;

    /**
     * Referer header for the next http(s) navigation; MyWebViewClient sends it and then stores the
     * URL it just followed, so the first followed link gets an empty Referer.
     */
    String mReferer = "";

    /**
     * Set when an alipays link is met and ff_isInstallAlipay() is false; it is cleared on each
     * page start and checked when a page finishes.
     */
    boolean mAli_h5_jump = false;


    /**
     * Either callback may be null; every place that uses one checks it first.
     */
    public FFAliPayDialog(Activity act, int theme, String url, FFPayCallback ffPayCallback, FFCallback ffCallback) {
        super(act, theme);
        this.act = act;
        this.mUrl = url;
        setOwnerActivity(act);
        mFFPayCallback = ffPayCallback;
        this.mFFCallback = ffCallback;
    }


    /**
     * Hides the soft keyboard for v's window; does nothing when v or the activity is null or no
     * input method is active.
     */
    private void hideKeyboard(View v) {
        if (v == null || act == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Wires the top bar's back area to onClick, which asks for confirmation. Only when
     * currentViewTag is VIEW_TAG_PAY_WEB does it also configure the WebView and start loading
     * mUrl. Any exception is logged and leaves the view partly set up.
     */
    private void init(View v) {
        try {
            ff_top_bar_view = (TopBarView) v.findViewById(getRId("ff_top_bar_view"));
            if (ff_top_bar_view != null) {
                ff_top_bar_view.getFf_back_layout().setVisibility(View.VISIBLE);
                ff_top_bar_view.getFf_back_layout().setOnClickListener(FFAliPayDialog.this);
                ff_top_bar_view.getFf_back_layout().setEnabled(true);
                ff_top_bar_view.setVisibility(View.VISIBLE);
            }

            if (VIEW_TAG_PAY_WEB.equals(currentViewTag)) {
                // init webview
                mWebView = (WebView) v.findViewById(getRId("ff_web_show_url"));
                ff_scroll_plate = (ScrollView) v.findViewById(getRId("ff_scroll_plate"));
                if (mWebView != null) {
                    try {
                        // Sizes the WebView to the SDK-wide screen width and layout height and
                        // removes the scroll container's padding.
                        LinearLayout.LayoutParams pms = new LinearLayout.LayoutParams(FFSDK.screenW, FFSDK.layoutH);
                        mWebView.setLayoutParams(pms);
                        ff_scroll_plate.setPadding(0, 0, 0, 0);
                    } catch (Exception e) {
                        LogDebugger.exception(e.getMessage());
                    }
                }

                if (mWebView != null) {
                    WebSettings settings = mWebView.getSettings();
                    settings.setSavePassword(false);
                    settings.setSaveFormData(false);
                    settings.setSupportZoom(false);
                    settings.setJavaScriptEnabled(true);
                    settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
                    settings.setLoadWithOverviewMode(true);
                    settings.setUseWideViewPort(true);
                    settings.setDomStorageEnabled(true);
                    settings.setLoadWithOverviewMode(true);
                    settings.setBlockNetworkImage(false);

                    // Mixed-content mode exists from API 21; from there on, http subresources on
                    // https pages are blocked.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                    }


                    // Registered before the clients and the first load, with mUrl as both the
                    // current and the starting URL.
                    JsBridgeOrigin.updateJsBridge(mWebView, this, mUrl, mUrl);


                    mMyWebViewClient = new MyWebViewClient(this);
                    mWebView.setWebViewClient(mMyWebViewClient);

                    mMyWebChromeClient = new MyWebChromeClient(this);
                    mWebView.setWebChromeClient(mMyWebChromeClient);


                    mWebView.setHorizontalScrollBarEnabled(false);//水平不显示小方块
                    mWebView.setVerticalScrollBarEnabled(false); //垂直不显示小方块
                    mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
                    mWebView.setScrollbarFadingEnabled(false);

                    // Both values come from shared preferences; mMap stays null when no resource
                    // JSON is cached.
                    String local_js_res = SPUtil.getSP(act, "KEY_JS_RES", "");

                    mVer = SPUtil.getSP(act, "KEY_JS_VER", "");

                    if (!TextUtils.isEmpty(local_js_res)) {
                        mMap = JsonConvertor.getMap(local_js_res);
                    }

                    // The first load sends a fixed Referer; later http(s) navigations use
                    // mReferer, which MyWebViewClient keeps up to date.
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", "https://pay.example/pay.html");
                    mWebView.loadUrl(mUrl,extraHeaders);
                }
            }
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
    }


    /**
     * Scrolls both the WebView and its container to the top before stepping back in page history;
     * with no history left it falls back to the view back stack.
     */
    public void doBackAction() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.scrollTo(0, 0);
            if (ff_scroll_plate != null)
                ff_scroll_plate.scrollTo(0, 0);
            mWebView.goBack();
        } else {
            goBackView();
        }
    }

    /**
     * Clears the shared flag before dismissing, so a later show() displays a dialog again instead
     * of dismissing.
     */
    public void doClose() {
        try {
            hasShowDialog = false;
            dismiss();
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
    }

    /**
     * Entry point for page script; exceptions are swallowed, so the script never sees an error.
     */
    @JavascriptInterface
    public void ff_closeWeb() {
        try {
            doClose();
        } catch (Exception ex) {
        }
    }

    /**
     * Passes the page's order id, name and amount unchanged to the pay callback, if one was given.
     */
    @JavascriptInterface
    public void ff_onPayFailed(String order_id, String order_name, String order_amount) {
        try {
            if (mFFPayCallback != null) {
                mFFPayCallback.onPayFailed(act, order_id, order_name, order_amount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as ff_onPayFailed, but reports success.
     */
    @JavascriptInterface
    public void ff_onPaySuccess(String order_id, String order_name, String order_amount) {
        try {
            if (mFFPayCallback != null) {
                mFFPayCallback.onPaySuccess(act, order_id, order_name, order_amount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Store-app schemes (alipays, alipay, weixin) are normalised and decoded before launch. Any
     * other URL opens as a browsable VIEW intent with no fixed component, so the system picks the
     * app.
     */
    @JavascriptInterface
    public void ff_thirdPay(String url) {
        try {
            if (!TextUtils.isEmpty(url)
                    && (url.startsWith("alipays:") || url.startsWith("alipay") || url.startsWith("weixin"))) {

                String newurl = url;
                // Turns a '%' not followed by two hex digits into '%25', so '50%off' becomes
                // '50%25off' while '%2F' is kept, before EncoderUtil.decode runs.
                newurl = newurl.replaceAll("%(?![0-9a-fA-F]{2})", "%25");

                newurl = EncoderUtil.decode(newurl);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(newurl + ""));
                act.startActivity(intent);
            } else {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                act.startActivity(intent);
            }
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
    }

    /**
     * These helpers resolve resource names at runtime through ResourceUtil for the host activity;
     * the "" + concatenation turns a null name into "null".
     */
    protected int getColorId(String name) {
        return ResourceUtil.getColorId(act, "" + name);
    }

    protected int getDrawableId(String name) {
        return ResourceUtil.getDrawableId(act, "" + name);
    }

    protected int getLayoutId(String name) {
        return ResourceUtil.getLayoutId(act, "" + name);
    }

    protected int getRId(String name) {
        return ResourceUtil.getId(act, "" + name);
    }

    protected int getStringId(String name) {
        return ResourceUtil.getStringId(act, "" + name);
    }

    protected int getStyleId(String name) {
        return ResourceUtil.getStyleId(act, "" + name);
    }

    /**
     * Pops the view back stack. If either stack is empty, the dialog closes and the method returns
     * false. A top entry whose tag equals currentViewTag is dropped first. For example, with only
     * [VIEW_TAG_PAY_WEB] while that view is shown, size goes from 0 to -1, the dialog closes and
     * true is returned. Otherwise the new top is shown again without being pushed. Exceptions are
     * swallowed and true is returned.
     */
    public boolean goBackView() {
        try {
            if (backLayouts == null || backLayouts.size() < 1 || backViewTags == null || backViewTags.size() < 1) {
                doClose();
                return false;
            }
            int size = backLayouts.size() - 1;
            if (currentViewTag.equals(backViewTags.get(size))) { // 滤重
                backViewTags.remove(size);
                backLayouts.remove(size);
                size--;
            }
            if (size < 0) {
                doClose();// 完全退出
                return true;
            } else {
                goContentView(backLayouts.get(size), false, backViewTags.get(size));
            }
        } catch (Exception e) {

        }
        return true;
    }

    /**
     * Shows v full-screen and may record it on the back stack; a null v, or a tag that
     * StringUtils.isNull rejects, is never pushed.
     */
    public void goContentView(View v, boolean isInBackStack, String viewTag) {
        // The content is set before the try, so a failure here reaches the caller instead of being
        // logged.
        super.setContentView(v);
        try {
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams p = dialogWindow.getAttributes();

            p.width = MetricsUtil.screenWidth(act);
            p.height = MetricsUtil.screenHeight(act);
            p.gravity = Gravity.CENTER;

            dialogWindow.setAttributes(p);
            if (isInBackStack && v != null && !StringUtils.isNull(viewTag)) {
                backLayouts.add(v);
                backViewTags.add(viewTag);
            }
            // currentViewTag must be set before init, which branches on it to decide whether to
            // set up the WebView.
            currentViewTag = viewTag;
            init(v);
            hideKeyboard(v);
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }

    }

    /**
     * Cancelling the dialog goes through CancelListener to doClose, so the shared flag is reset;
     * touches outside the dialog do not cancel it.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            setCanceledOnTouchOutside(false);
            setOnCancelListener(new CancelListener(this));
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
    }


    /**
     * Close buttons step back through the view stack. Back buttons, including the top bar's back
     * area wired in init, open a confirmation popup whose sure and cancel views get
     * SureClickListener and CancelClickListener.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == getRId("ff_img_pay_close") || id == getRId("ff_close_layout")) {
            goBackView();
        } else if (id == getRId("ff_img_pay_back") || id == getRId("ff_back_layout")) {
            try {

                AlertDialog.Builder builder = new AlertDialog.Builder(act, ResourceUtil.getStyleId(act, "ffAlertDialogBackground"));
                View view = View.inflate(act, ResourceUtil.getLayoutId(act, "ff_dialog_toast"), null);

                final AlertDialog alertDialog = builder.create();
                alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                alertDialog.setView(view);
                alertDialog.show();

                final TextView tvSure = (TextView) view.findViewById(ResourceUtil.getId(act, "id_sureView"));
                final TextView tvCancel = (TextView) view.findViewById(ResourceUtil.getId(act, "id_cancelView"));

                tvSure.setOnClickListener(new SureClickListener(this, alertDialog));
                tvCancel.setOnClickListener(new CancelClickListener(this, alertDialog));
            } catch (Exception e) {
                LogDebugger.exception(e.getMessage());
            }
        }
    }

    /**
     * The stacks are fresh on each create, then the web layout is pushed as their first and only
     * entry under VIEW_TAG_PAY_WEB.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        backLayouts = new ArrayList<>();
        backLayouts.clear();
        backViewTags = new ArrayList<>();
        backViewTags.clear();

        View view = factory.inflate(getLayoutId("ff_pay_web_layout"), null);
        goContentView(view, true, VIEW_TAG_PAY_WEB);

    }

    /**
     * Handles messages only while the shared flag is set; MESSAGE_DISMISS removes the progress
     * indicator and dismisses the dialog.
     */
    @Override
    protected void onHandleMessage(Message msg) {
        if (!hasShowDialog)
            return;

        int id = msg.what;

        if (id == MESSAGE_DISMISS) {
            sendMessage(REMOVE_PROGRESS);
            FFAliPayDialog.this.dismiss();
        }

    }


    /**
     * Logs page content passed in from script.
     */
    @JavascriptInterface
    public void onHtml(String content) {
        LogDebugger.info("", content);
    }

    /**
     * For the back key: on the web view it walks page history and then the view stack via
     * doBackAction; in any other view it closes the dialog. In both cases the key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (VIEW_TAG_PAY_WEB.equals(currentViewTag)) {
                doBackAction();
            } else {
                doClose();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens url in another app and then dismisses this dialog; any exception, such as no activity
     * for the URL, is printed and the dialog stays open.
     */
    @JavascriptInterface
    public void openBrowser(String url) {
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            act.startActivity(intent);
            FFAliPayDialog.this.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
    }

    /**
     * When the shared flag is already set by this or another instance, the call dismisses this
     * dialog instead of showing it.
     */
    @Override
    public void show() {
        if (!hasShowDialog) {
            hasShowDialog = true;
            super.show();
        } else {
            dismiss();
        }
    }


}
