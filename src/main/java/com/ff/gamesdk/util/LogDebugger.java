/*
 * Writes debug output to the Android log under the tag FFSDK, but only while Config.showDebugLog
 * is true at the time of the call. A caller's tag becomes a prefix of the message.
 */
package com.ff.gamesdk.util;

import android.util.Log;

import com.ff.gamesdk.config.Config;

/**
 * 调试日志, 仅在 Config.showDebugLog 为 true 时输出
 */
public class LogDebugger {
    private static final String TAG = "FFSDK";

    public static void println(String msg) {
        if (Config.showDebugLog) {
            // Prefixing "" turns a null message into the text "null".
            Log.i(TAG, "" + msg);
        }
    }

    public static void info(String tag, String msg) {
        if (Config.showDebugLog) {
            Log.i(TAG, tag + " " + msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (Config.showDebugLog) {
            Log.d(TAG, tag + " " + msg);
        }
    }

    public static void error(String tag, String msg) {
        if (Config.showDebugLog) {
            Log.e(TAG, tag + " " + msg);
        }
    }

    public static void exception(String msg) {
        if (Config.showDebugLog) {
            Log.e(TAG, "" + msg);
        }
    }
}
