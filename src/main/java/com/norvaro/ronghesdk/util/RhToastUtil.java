/*
 * Shows a short toast through RHHttp.appContext, and does nothing before that context is set or
 * when the text is empty.
 */
package com.norvaro.ronghesdk.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.norvaro.ronghesdk.RHHttp;

public class RhToastUtil {

    public static void show(String message) {
        if (RHHttp.appContext != null && !TextUtils.isEmpty(message))
            Toast.makeText(RHHttp.appContext, "" + message, Toast.LENGTH_SHORT).show();
    }
}
