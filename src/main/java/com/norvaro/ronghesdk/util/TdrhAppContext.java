/*
 * Stores the host Application in a static field and publishes its application context to
 * RHHttp.appContext, where toasts and asset reads look for it. It also initialises xUtils, which
 * WebUtil's requests run on.
 */
package com.norvaro.ronghesdk.util;

import android.app.Application;
import android.util.Log;

import com.norvaro.ronghesdk.RHHttp;

import org.xutils.x;

public class TdrhAppContext {

    static Application app;
    public static Application getApp(){
        return app;
    }
    public static void setInitApp(Application application) {
        if(application == null){
            Log.e("TdrhAppContext", "未传入Application,程序将无法继续运行");
        }
        app = application;
        RHHttp.appContext = application.getApplicationContext();
        // WebUtil's x.http() requests depend on xUtils having been initialised here.
        x.Ext.init(application);
    }
}
