/*
 * Routes page JavaScript dialogs and window-close requests from the WebView back into the owning
 * FFBaseWebActivity: alerts become toasts, confirms become a native dialog whose buttons settle
 * the JsResult, and a script close finishes the activity.
 */
package com.ff.gamesdk.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.ToastUtil;

/**
 * 类：MyWebChromeClient
 * 
 *
 */
public class FFBaseWebActivity$MyWebChromeClient extends WebChromeClient{

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // A null message skips the toast, but the JsResult is still cancelled below so the page
        // script resumes at once; returning true stops WebView from showing its own alert.
        if (message != null) {
            ToastUtil.showToast(activity, message);
        }
        result.cancel();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,final JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle(ResourceUtil.getStringId(activity, "ff_string_pls_confirm"))
               .setMessage(message)
               .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
               .setNeutralButton(android.R.string.cancel, 
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });
        // Dismissing with back or an outside tap also cancels, so the page never waits on an
        // unanswered confirm.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        builder.show();
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        activity.finish();
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
    
    /**
     * Owning activity, used for toasts, string lookup and finish(); set once in the constructor.
     */
    final FFBaseWebActivity activity;
    public FFBaseWebActivity$MyWebChromeClient(FFBaseWebActivity activity){
    	this.activity = activity;
    }

    
}
