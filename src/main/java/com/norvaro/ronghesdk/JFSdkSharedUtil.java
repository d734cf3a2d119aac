package com.norvaro.ronghesdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the bridge's values (Td-AppId, Td-ChannelId, Td-Token, Td-UserId) in SharedPreferences of
 * RHHttp.appContext, so TdrhAppContext.setInitApp must run first.
 */
public class JFSdkSharedUtil {
    private static final String NAME = "tdrh_sdk";

    private static SharedPreferences sp() {
        return RHHttp.appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    /**
     * Returns "" when the key was never stored.
     */
    public static String getString(String key) {
        return sp().getString(key, "");
    }
}
