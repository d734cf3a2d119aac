package org.xutils;

import android.app.Application;
import android.os.Handler;

import org.xutils.http.HttpManager;

/**
 * Stand-in for the xUtils entry point (the library is not served): only what the bridge calls.
 * Ext.init sets up the HTTP part, whose callbacks run on the application's main thread.
 */
public class x {
    private static HttpManager httpManager;

    /**
     * Null until Ext.init has run.
     */
    public static HttpManager http() {
        return httpManager;
    }

    public static class Ext {
        public static void init(Application app) {
            httpManager = new HttpManager(new Handler(app.getMainLooper()));
        }
    }
}
