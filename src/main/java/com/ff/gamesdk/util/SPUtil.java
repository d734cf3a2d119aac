/*
 * Reads and writes strings, booleans and ints in the app's private preferences file named by
 * Config.FFSDK_GAME_SDK. Each getter returns its default when the key is absent.
 */
package com.ff.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ff.gamesdk.config.Config;

/**
 * SharedPreferences "FFSDK" (Config.FFSDK_GAME_SDK) 读写
 */
public class SPUtil {

    private static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(Config.FFSDK_GAME_SDK, Context.MODE_PRIVATE);
    }

    public static String getSP(Context context, String key, String defValue) {
        return getSP(context).getString(key, defValue);
    }

    public static boolean getSP(Context context, String key, boolean defValue) {
        // A key that was stored with another type makes the read throw ClassCastException.
        return getSP(context).getBoolean(key, defValue);
    }

    public static int getSP(Context context, String key, int defValue) {
        return getSP(context).getInt(key, defValue);
    }

    public static void setSP(Context context, String key, String value) {
        // apply updates the in-memory values at once, so a following getSP sees them, and writes
        // the file in the background.
        getSP(context).edit().putString(key, value).apply();
    }

    public static void setSP(Context context, String key, boolean value) {
        getSP(context).edit().putBoolean(key, value).apply();
    }

    public static void setSP(Context context, String key, int value) {
        getSP(context).edit().putInt(key, value).apply();
    }
}
