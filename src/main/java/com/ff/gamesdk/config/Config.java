/*
 * Holds the process-wide static configuration: server base address and API version, payment type
 * codes, SharedPreferences key names, in-memory device identifiers and session values, and
 * directory paths under external storage. The app id and device id getters fill their static
 * caches lazily, from SharedPreferences or IMEIUtil. setAPPID writes memory and preferences
 * together, and setOaid does the same for the OAID. Cache-file helpers build per-user paths under
 * the app's external cache directory, hashing user ids and URLs with MD5. Every helper returns an
 * empty string for null or blank input instead of throwing.
 */
package com.ff.gamesdk.config;

import android.content.Context;
import android.os.Environment;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.util.IMEIUtil;
import com.ff.gamesdk.util.MD5Util;
import com.ff.gamesdk.util.SPUtil;
import com.ff.gamesdk.util.StringUtils;

import java.io.File;

public class Config {
    /**
     * SDK管理中心域名
     */
    public static String WEB_DOMAIN = "https://api.sdk-host.example";
    public static String SDK_VER = "/v1";


    public final static boolean sendReportWhenCrash = true;
    public static boolean showDebugLog = false;

    /**
     * 充值
     */
    public static final String PAY_TYPE_UN = "2";//银联

    /**
     * These are the payType values that FFBasePayWebActivity's ff_unpay, ff_alipay, ff_wxpay and
     * ff_qqpay pass to doRecharge.
     */
    public static final String PAY_TYPE_ALI = "3";//支付宝
    public static final String PAY_TYPE_WX = "4";//微信
    public static final String PAY_TYPE_QQ = "13";//qq钱包

    public static final String KEY_ACTIVATED = "KEY_ACTIVATED";

    public final static String KEY_RANKING_UPDATE = "ff_ranking_update";

    public static final String BROADCAST_UPDATE_UI = "FF_BROADCAST_UPDATE_UI";

    public final static String KEY_SDK_CONFIGS_JSON = "ff_sdk_configs_json";

    /**
     * 防沉迷配置
     */
    public static final String KEY_REMIND_CLOSE = "KEY_REMIND_CLOSE";
    public static final String KEY_REMIND_MEMO = "KEY_REMIND_MEMO";
    public static final String KEY_REMIND_TIME = "KEY_REMIND_TIME";
    public static final String KEY_REMIND_PAY = "KEY_REMIND_PAY";
    public static final String KEY_REMIND_ACTION_BINDCARD = "KEY_REMIND_ACTION_BINDCARD";
    public static final String KEY_REMIND_BIND_CARD = "KEY_REMIND_BIND_CARD";

    /**
     * shareperference配置
     */
    public static final String FFSDK_GAME_SDK = "FFSDK";
    public static final String KEY_IS_AUTO_LOGIN = "KEY_IS_AUTO_LOGIN";
    public static final String KEY_ACCOUNT = "KEY_ACCOUNT";

    /**
     * Held in memory only. getDeviceId fills DEVICE_ID, and setOaid fills OAID and also saves it
     * under KEY_FFSDK_OAID.
     */
    public static String IMEI_ID = "";
    public static String ANDROIDID_ID = "";
    public static String MAC = "";
    public static String DEVICE_ID = "";
    public static String OAID = "";

    /**
     * Returns only the cached value. Without a Context it cannot load a saved id, so it may return
     * an empty string until setAPPID or getAPPID(Context) has filled the cache.
     */
    public static String getAPPID() {
        return getAPPID(null);
    }

    public static String getAPPID(Context context) {
        // Preferences are read only while the cache is blank and a Context is given; once an id is
        // loaded, later calls skip the lookup.
        if (StringUtils.isNull(APP_ID)) {
            if (context != null) {
                APP_ID = SPUtil.getSP(context, KEY_FFSDK_APPID, "");
            }
        }
        return APP_ID;
    }

    public static void setAPPID(Context context, String appId) {
        // A blank id or a null Context leaves both the cache and the stored value untouched.
        if (StringUtils.isNull(appId) || context == null) {
            return;
        }
        APP_ID = appId;
        SPUtil.setSP(context, KEY_FFSDK_APPID, appId);
    }

    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        // The id is computed once and cached, but IMEIUtil.initImeiAndroidOaidMac runs on every
        // call, whether or not the id was cached.
        if (StringUtils.isNull(DEVICE_ID)) {
            DEVICE_ID = IMEIUtil.getDeviceIdAndroidIdOaid(context);
        }
        IMEIUtil.initImeiAndroidOaidMac(context);
        return DEVICE_ID;
    }

    public static void setOaid(Context context, String oaid) {
        // Exceptions while storing are caught and printed, so callers never see one.
        try {
            if (StringUtils.isNull(oaid) || context == null) {
                return;
            }
            OAID = oaid;
            SPUtil.setSP(context, KEY_FFSDK_OAID, oaid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Declared after the methods that use it. Static initializers run in textual order, but none
     * here reads APP_ID, so the position has no effect.
     */
    public static String APP_ID = "";
    public final static String KEY_FFSDK_APPID = "KEY_FFSDK_APPID";
    public final static String KEY_FFSDK_OAID = "KEY_FFSDK_OAID";
    public static final String KEY_JS_VER = "KEY_JS_VER";
    public static final String KEY_JS_RES = "KEY_JS_RES";

    public static String APP_ID_1 = "";
    public static String TOKEN = "";
    public static String RANDOM_KEY = "";
    public static long TIME_STAMP = 0;

    public static final String KEY_USER_ACCOUNT = "KEY_USER_ACCOUNT";
    public static final String KEY_USER_LAST_ACCOUNT = "KEY_USER_LAST_ACCOUNT";
    public static final String KEY_USER_PHONE = "KEY_USER_PHONE";
    public static final String KEY_USER_AUTOKEY = "KEY_USER_AUTOKEY";
    public static final String KEY_C2C_ISTUI = "KEY_C2C_ISTUI";
    public static final String KEY_APK_C2C = "ff_apk_c2c";
    public static final String KEY_APK_MODIFIED_TIME = "ff_apk_mtime";
    public static final String KEY_CHANNEL_NAME = "ff_channel";
    public static final String KEY_USER_NAME = "KEY_USER_NAME";
    public static final String KEY_USER_USERID = "KEY_USER_USERID";
    public static final String KEY_USER_USER_GAME_ID = "KEY_USER_USER_GAME_ID";
    public static final String KEY_USER_DIGITAL = "KEY_USER_DIGITAL";
    public static final String KEY_USER_FACE = "KEY_USER_FACE";
    /**
     * Resolved once when Config loads, and every File below builds on it. For example,
     * FILE_SHARE_ACCOUNT is <external storage>/FFSDK/user/account.
     */
    public final static File FILE_SDCARD = Environment.getExternalStorageDirectory();
    public final static File FILE_LOCAL = new File(FILE_SDCARD, FFSDK_GAME_SDK);
    public final static File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "screenshot");
    public final static File FILE_DOWN = new File(FILE_LOCAL, "download");
    public final static File FILE_SHARE_USER = new File(FILE_LOCAL, "user");
    public final static File FILE_SHARE_ACCOUNT = new File(FILE_SHARE_USER, "account");
    public static final String KEY_MSG_ASK_STR = "KEY_MSG_ASK_STR";
    public static final String KEY_MSG_MSG_STR = "KEY_MSG_MSG_STR";
    public static final String SP_KEY_DOWN_TOKEN = "SP_KEY_DOWN_TOKEN";

    /**
     * 获取sd卡上的应用缓存目录
     */
    public static String getCachePath(String packageName) {
        if (packageName == null) {
            return "";
        }
        // The trailing slash lets callers append names directly. For example, com.example.game
        // gives <external storage>/Android/data/com.example.game/cache/.
        return FILE_SDCARD.getAbsolutePath() + "/Android/data/" + packageName + "/cache/";
    }

    public static String getCachePath(Context context) {
        if (context == null) {
            return "";
        }
        return getCachePath(context.getPackageName());
    }

    public static String getUrlCacheFileName(Context context, String userid, String url) {
        if (context == null || StringUtils.isNull(userid) || StringUtils.isNull(url)) {
            return "";
        }
        // Builds cache dir + md5(userid) + /url/ + md5(url), so each user's cached URLs sit in a
        // separate directory named by the hash.
        return getCachePath(context) + MD5Util.md5(userid) + "/url/" + MD5Util.md5(url);
    }

    public static String getChatCacheFileName(String packageName, String userid, String otheruserid) {
        if (packageName == null || StringUtils.isNull(userid) || StringUtils.isNull(otheruserid)) {
            return "";
        }
        return getCachePath(packageName) + MD5Util.md5(userid) + "/chat/" + MD5Util.md5(otheruserid);
    }

    public static String getMsgLinksCacheFileName(String packageName, String userid) {
        if (packageName == null || StringUtils.isNull(userid)) {
            return "";
        }
        // Ends in a file named msgLinks directly under the user's hashed directory, with no
        // trailing slash.
        return getCachePath(packageName) + MD5Util.md5(userid) + "/msgLinks";
    }

    public static String getUrlCacheFileName(Context context, String url) {
        if (context == null || StringUtils.isNull(url)) {
            return "";
        }

        // Precondition: FFSDK.getAccount must return an account here, as its result is
        // dereferenced directly.
        String userid = FFSDK.getAccount(context).getUserid();

        return getCachePath(context) + MD5Util.md5(userid) + "/url/" + MD5Util.md5(url);
    }

    public static String getChatCacheFileName(Context context, String userid, String otheruserid) {
        if (context == null || StringUtils.isNull(userid) || StringUtils.isNull(otheruserid)) {
            return "";
        }
        // Delegates to the package-name overload after the same input checks.
        return getChatCacheFileName(context.getPackageName(), userid, otheruserid);
    }
}
