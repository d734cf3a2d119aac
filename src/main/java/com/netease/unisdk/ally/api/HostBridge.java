/*
 * Holds static state shared between a plugin SDK and its host app, and turns SDK events into
 * broadcasts to the host. BaseSDK.initByHost fills in the SDK, the host Context, the game
 * parameters and the callback action, which is the plugin package name plus ".action". Until init
 * has stored a host Context, each on* callback returns without doing anything. After that, each
 * callback builds an Intent with that action, an "ally_cb_type" extra naming the event, and the
 * event's data. sendCallback then restricts the Intent to the host's own package and broadcasts
 * it.
 */
package com.netease.unisdk.ally.api;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import org.json.JSONObject;

public class HostBridge {
    public static boolean sDebug;
    public static BaseSDK SDK;

    private static final String VERSION = "1.1.1";
    private static final String ACTION_SUFFIX = ".action";
    /**
     * Extra key whose value names the event a broadcast carries, such as "LoginSuccess".
     */
    private static final String CB_TYPE = "ally_cb_type";

    private static Context sHostContext;
    private static Resources resources;

    private static String sAppId;
    private static String sGameParams;
    private static String sCbAction;

    static void init(BaseSDK sdk, Context hostContext, String pluginPkgName, String gameParams) {
        SDK = sdk;
        sHostContext = hostContext;
        sGameParams = gameParams;
        // For example, plugin package com.example.plugin gives com.example.plugin.action, the
        // action every callback Intent is created with.
        sCbAction = pluginPkgName + ACTION_SUFFIX;
    }

    public static Resources getResources() {
        return resources;
    }

    public static void setResources(Resources resources) {
        HostBridge.resources = resources;
    }

    public static Context getHostContext() {
        return sHostContext;
    }

    public static String getGameParams() {
        return sGameParams;
    }

    /**
     * Parses the game parameters as JSON on every call and caches the result in sAppId. A missing
     * "appid" key yields "" through optString, while blank or malformed parameters yield null.
     */
    public static String getAppId() {
        if (TextUtils.isEmpty(sGameParams)) {
            return null;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(sGameParams);
                sAppId = jsonObject.optString("appid");
                return sAppId;
            } catch (Exception e) {
                return null;
            }
        }
    }

    // 登录成功
    public static void onLoginSuccess(String uid, String token, String extra) {
        AllyUtils.log("onLoginSuccess uid -> " + uid);
        // Before init, sHostContext is null, so the event is dropped here instead of sendCallback
        // dereferencing null.
        if (sHostContext == null) {
            return;
        }
        AllyUtils.log("onLoginSuccess sendBroadcast ");

        //发送广播
        Intent intent = new Intent(sCbAction);
        intent.putExtra(CB_TYPE, "LoginSuccess");
        intent.putExtra("uid", uid);
        intent.putExtra("token", token);
        intent.putExtra("extra", extra);
        sendCallback(intent);
    }

    private static void sendCallback(Intent intent) {
        // Setting the package limits delivery to receivers inside the host app.
        intent.setPackage(sHostContext.getPackageName());
        sHostContext.sendBroadcast(intent);
    }

    // 登录失败
    public static void onLoginFailure(String msg) {
        if (sHostContext == null) {
            return;
        }
        Intent intent = new Intent(sCbAction);
        intent.putExtra(CB_TYPE, "LoginFailure");
        intent.putExtra("msg", msg);
        sendCallback(intent);
    }

    // 登录取消
    public static void onLoginCancel() {
        if (sHostContext == null) {
            return;
        }
        Intent intent = new Intent(sCbAction);
        intent.putExtra(CB_TYPE, "LoginCancel");
        sendCallback(intent);
    }

    // 注销成功
    public static void onLogoutSuccess() {
        if (sHostContext == null) {
            return;
        }
        Intent intent = new Intent(sCbAction);
        intent.putExtra(CB_TYPE, "LogoutSuccess");
        sendCallback(intent);
    }

    // 实名回调
    public static void onRealNameVerified(boolean res) {
        if (sHostContext == null) {
            return;
        }
        Intent intent = new Intent(sCbAction);
        intent.putExtra(CB_TYPE, "RealNameVerified");
        intent.putExtra("res", res);
        sendCallback(intent);
    }

}
