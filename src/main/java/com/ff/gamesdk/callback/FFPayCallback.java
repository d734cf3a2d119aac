/*
 * Receives payment events. FFBasePayWebActivity calls onPaySuccess and onPayFailed with a null
 * context and finishes itself right after.
 */
package com.ff.gamesdk.callback;

import android.app.Activity;
import android.content.Context;

/**
 * FFPayCallback
 *
 * @ClassName: com.ff.gamesdk.callback.FFPayCallback
 */
public interface FFPayCallback {

    public void onPayStart(Activity activity, String ext);

    public void onPaySuccess(Context context, String code, String msg, String data);

    public void onPayFailed(Context context, String code, String msg, String data);
}
