/*
 * Writes info log lines tagged "ally#", but only while HostBridge.sDebug is true.
 */
package com.netease.unisdk.ally.api;

import android.util.Log;

public class AllyUtils {
    public static void log(String msg) {
        if (HostBridge.sDebug) {
            Log.i("ally#", msg + "  ++++++");
        }
    }
}
