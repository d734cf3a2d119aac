/*
 * Shows a user-authority page in a WebView with an agree button and a close button, and reports
 * the choice to an FFInitCallback. Agreeing requests storage and phone-state permissions if they
 * are missing, then calls onSuccess and closes; closing calls onFailed. The Activity and the
 * callback are static, so every instance and setFFInitCallback share them. The static
 * hasShowDialog flag lets only one dialog show at a time, and doClose clears it so the dialog can
 * be shown again. onCreate inflates the layout, sizes the window, wires the views and makes the
 * dialog non-cancelable, so only the two buttons leave it.
 */
package com.ff.gamesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.ff.gamesdk.base.FFBaseDialog;
import com.ff.gamesdk.callback.FFInitCallback;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.ToastUtil;
import com.ff.gamesdk.widget.TopBarView;

/**
 * 用户授权弹窗类
 *
 */
public class FFAuthorityDialog extends FFBaseDialog implements View.OnClickListener {
    private static final String TAG = " FFAuthorityDialog";
    /**
     * Shared across instances: show() sets it, doClose clears it, and onHandleMessage ignores
     * messages while it is false.
     */
    public static boolean hasShowDialog = false;
    final int MSG_SUCCESS = 2000;
    /**
     * Static, so each new instance replaces the Activity and callback used by all instances and by
     * every resource lookup.
     */
    public static Activity act;
    public static FFInitCallback mCallback;
    private TopBarView ff_top_bar_view;

    WebView ff_web_show;
    private Button ff_btn_agree_btn;

    public FFAuthorityDialog(Activity context, int theme, FFInitCallback callback) {
        super(context, theme);
        act = context;
        setOwnerActivity(act);
        mCallback = callback;
    }

    /**
     * Hides the soft keyboard for the view's window; returns quietly when there is no view, no
     * Activity, no input manager or no active input method.
     */
    private void hideKeyboard(View view) {
        if ((view == null) || (act == null)){
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        if ((inputMethodManager == null) || (!inputMethodManager.isActive())){
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Looks up views by resource name and wires them. Any exception here is swallowed, and the
     * dialog shows with whatever setup finished.
     */
    private void init(View view) {
        try {
            ff_top_bar_view = (TopBarView) view.findViewById(getRId("ff_top_bar_view"));
            ff_web_show = (WebView) view.findViewById(getRId("ff_web_show"));
            ff_btn_agree_btn = (Button) view.findViewById(getRId("ff_btn_agree_btn"));
            if(ff_top_bar_view != null) {
                ff_top_bar_view.getFf_close_layout().setVisibility(View.VISIBLE);
                ff_top_bar_view.getFf_close_layout().setOnClickListener(this);
                ff_top_bar_view.getFf_topbar_txt_title().setText(getStringId("ff_string_user_authority"));
            }
            if(ff_web_show != null){
                // The page loads with JavaScript and DOM storage on, with saving of passwords and
                // form data off, and with zoom off.
                WebSettings webSettings = ff_web_show.getSettings();
                webSettings.setSavePassword(false);
                webSettings.setSaveFormData(false);
                webSettings.setSupportZoom(false);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                webSettings.setDomStorageEnabled(true);
                ff_web_show.setWebViewClient(new WebViewClient()
                {
                    @Override
                    public void onLoadResource(WebView view, String url)
                    {
                        super.onLoadResource(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url)
                    {
                        super.onPageFinished(view, url);
                        // Page start and finish drive the base class's progress display, so it
                        // covers each load until the load finishes or fails.
                        sendMessage(REMOVE_PROGRESS);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon)
                    {
                        super.onPageStarted(view, url, favicon);
                        LogDebugger.info(TAG, "onPageStarted " + url);
                        sendMessage(SHOW_PROGRESS);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                    {
                        // On a load error, the progress display is removed and an inline message
                        // page replaces the content.
                        sendMessage(REMOVE_PROGRESS);
                        ff_web_show.loadData("<html><head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" /></head><body style='text-align:center;line-height:300px;'>"
                                + "网络连接超时，请检查网络或稍候再试！" + "</body></html>", "text/html; charset=UTF-8", "UTF-8");
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
                    {
                        // Any SSL error cancels the load rather than proceeding.
                        handler.cancel();
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url)
                    {
                        // http and https links load inside this WebView. Any other scheme is
                        // consumed and ignored, because both branches return true.
                        if ((url.startsWith("http:")) || (url.startsWith("https:")))
                        {
                            view.loadUrl(url);
                            return true;
                        }
                        return true;
                    }
                });
                ff_web_show.setWebChromeClient(new WebChromeClient()
                {
                    @Override
                    public void onCloseWindow(WebView window){}

                    @Override
                    public boolean onJsAlert(WebView view, String url, String message, JsResult result)
                    {
                        // Page alerts become toasts and are answered as cancelled, so no native
                        // dialog appears.
                        if (message != null){
                            ToastUtil.showToast(act, message);
                        }
                        result.cancel();
                        return true;
                    }

                    @Override
                    public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
                    {
                        // Answered as cancelled, as alerts are, so the page's script goes on.
                        result.cancel();
                        return true;
                    }
                });
                // Loads the fixed agreement page once the clients are attached, so its first load
                // already reports progress.
                ff_web_show.loadUrl("https://u.gamesdk.example/sdkys.html");
            }
            ff_btn_agree_btn.setOnClickListener(this);

        } catch (Exception e){}
    }

    /**
     * Replaces the shared callback for the current dialog and for later ones.
     */
    public static void setFFInitCallback(FFInitCallback callback) {
        mCallback = callback;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Clearing the flag is what lets show() display a dialog again; dismiss alone leaves the flag
     * set.
     */
    public void doClose() {
        FFAuthorityDialog.hasShowDialog = false;
        dismiss();
    }

    /**
     * Resource lookups by name through ResourceUtil against the static Activity; a null name
     * becomes the text "null".
     */
    protected int getColorId(String vResName){
        return ResourceUtil.getColorId(act, "" + vResName);
    }

    protected int getDrawableId(String mipmapResName){
        return ResourceUtil.getDrawableId(act, "" + mipmapResName);
    }

    protected int getLayoutId(String vResName){
        return ResourceUtil.getLayoutId(act, "" + vResName);
    }

    protected int getRId(String vResName){
        return ResourceUtil.getId(act, "" + vResName);
    }

    protected int getStringId(String vResName){
        return ResourceUtil.getStringId(act, "" + vResName);
    }

    protected int getStyleId(String vResName){
        return ResourceUtil.getStyleId(act, "" + vResName);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Close clears the flag and dismisses, then reports onFailed.
        if(viewId == getRId("ff_close_layout")){
            doClose();
            if(mCallback != null){
                mCallback.onFailed();
            }
        }else if(viewId == getRId("ff_btn_agree_btn")){
            // Permission requests are only started, and onSuccess runs right away without waiting
            // for the user's answer. When write access is missing, phone state is asked for in
            // that first batch as well, and the second check may ask for it again.
            if ((ContextCompat.checkSelfPermission(act, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(act, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"}, 1);
            }

            if (ContextCompat.checkSelfPermission(act, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(act,new String[]{"android.permission.READ_PHONE_STATE"}, 1);
            }
            if(mCallback != null){
                mCallback.onSuccess();
            }
            // doClose comes after the callback, so the callback runs while the dialog is still
            // showing.
            doClose();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout through the base class's factory and keeps the View, so init
        // searches inside it; setCancelable(false) stops back and outside touches from closing the
        // dialog.
        View view = factory.inflate(ResourceUtil.getLayoutId(act, "ff_dialog_authority"), null);
        super.setContentView(view);
        initWH(act);
        init(view);
        hideKeyboard(view);
        setCancelable(false);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Messages are ignored unless the flag is set; MSG_SUCCESS calls onSuccess and dismisses
        // without clearing the flag.
        if (!hasShowDialog) {
            return;
        }
        switch (msg.what) {
            case MSG_SUCCESS:
                try{
                    if(mCallback != null){
                        mCallback.onSuccess();
                    }
                    dismiss();
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    public void show() {
        LogDebugger.println(TAG + " hasShowDialog=" + hasShowDialog);
        // The first show sets the shared flag and then displays; a show while the flag is set
        // dismisses this instance instead.
        if(!hasShowDialog){
            hasShowDialog = true;
            super.show();
        }else{
            dismiss();
        }
    }
}
