/*
 * Builds server endpoint URLs from configuration. Every getter concatenates Config.WEB_DOMAIN,
 * Config.SDK_VER and a fixed path, computing the string on each call so it reflects whatever those
 * fields hold at that moment. No separator is inserted between domain and version, so with a
 * domain D and a version V, getLoginUrl returns exactly D + V + "/user/login".
 */
package com.ff.gamesdk.network;

import com.ff.gamesdk.config.Config;

public class RequestConstant {

    /**
     * Paths under /basic cover activation, error logs, handshake, public key and upgrade;
     * getSdkConfigsUrl returns the bare /basic prefix itself.
     */
    public static final String getActivatedUrl() {
        return Config.WEB_DOMAIN + Config.SDK_VER + "/basic/active";
    }

    public static final String getAreaBindUrl() {
        return Config.WEB_DOMAIN + Config.SDK_VER + "/user/bind_service";
    }

    public static final String getAuthenticateUrl() {
        return Config.WEB_DOMAIN + Config.SDK_VER + "/user/bindidcard";
    }

    public static final String getAutoLoginUrl() {
        return Config.WEB_DOMAIN + Config.SDK_VER + "/user/autologin";
    }

    public static final String getBindPhoneUrl() {
        return Config.WEB_DOMAIN + Config.SDK_VER + "/user/bind_phone";
    }

    public static final String getBindUrl() {
        return Config.WEB_DOMAIN + Config.SDK_VER + "/user/xiaohaobind";
    }

    /**
     * Unlike getLoginhistoryUrl, which uses /user/accounts, this returns the top-level /account
     * path with no group prefix.
     */
    public static final String getCoinUrl() {
        return Config.WEB_DOMAIN + Config.SDK_VER + "/account";
    }

    public static final String getCreateAccount() {
        return Config.WEB_DOMAIN + Config.SDK_VER + "/user/create_account";
    }

    /**
     * Sits under /lecoin, apart from the /pay and /webpay paths further down.
     */
    public static final String getCustomPayUrl() {
        return Config.WEB_DOMAIN + Config.SDK_VER + "/lecoin/buy";
    }

    public static final String getDelAccountUrl() {
        return Config.WEB_DOMAIN + Config.SDK_VER + "/user/delaccount";
    }

    public static final String getErrorUrl() {
        return Config.WEB_DOMAIN + Config.SDK_VER + "/basic/errorlog";
    }

    public static final String getFregisterUrl() {
        return Config.WEB_DOMAIN + Config.SDK_VER + "/user/fregister";
    }

    public static final String getHandShakeUrl() {
        return Config.WEB_DOMAIN + Config.SDK_VER + "/basic/handshake";
    }

    /**
     * This returns /user/phone, while phone registration uses the separate /user/phone_reg.
     */
    public static final String getLoginCodeUrl() {
        return Config.WEB_DOMAIN + Config.SDK_VER + "/user/phone";
    }

    public static final String getLoginUrl() {
        return Config.WEB_DOMAIN + Config.SDK_VER + "/user/login";
    }

    public static final String getLoginhistoryUrl() {
        return Config.WEB_DOMAIN + Config.SDK_VER + "/user/accounts";
    }

    public static final String getLogoutUrl() {
        return Config.WEB_DOMAIN + Config.SDK_VER + "/user/logout";
    }

    public static final String getPhoneRegisterUrl() {
        return Config.WEB_DOMAIN + Config.SDK_VER + "/user/phone_reg";
    }

    public static final String getPlayerNoticeUrl() {
        return Config.WEB_DOMAIN + Config.SDK_VER + "/user/player_notice";
    }

    public static final String getPublickeyUrl() {
        return Config.WEB_DOMAIN + Config.SDK_VER + "/basic/pubkey";
    }

    /**
     * Names and paths cross here: getResetPsUrl returns /user/update_passwd, while
     * getRetrievePsUrl returns /user/reset_passwd.
     */
    public static final String getResetPsUrl() {
        return Config.WEB_DOMAIN + Config.SDK_VER + "/user/update_passwd";
    }

    public static final String getRetrievePsUrl() {
        return Config.WEB_DOMAIN + Config.SDK_VER + "/user/reset_passwd";
    }

    public static final String getSdkConfigsUrl() {
        return Config.WEB_DOMAIN + Config.SDK_VER + "/basic";
    }

    /**
     * The only endpoint under /sms.
     */
    public static final String getSendSmsUrl() {
        return Config.WEB_DOMAIN + Config.SDK_VER + "/sms/sendmsg";
    }

    public static final String getUpgradeUrl() {
        return Config.WEB_DOMAIN + Config.SDK_VER + "/basic/upgrade";
    }

    /**
     * The payment paths split into two groups: this one is /webpay/scan, while getZYpayJSUrl and
     * getZYpayUrl use /pay/ipaynow_js and /pay/ipaynow.
     */
    public static final String getWebPayScanUrl() {
        return Config.WEB_DOMAIN + Config.SDK_VER + "/webpay/scan";
    }

    public static final String getZYpayJSUrl() {
        return Config.WEB_DOMAIN + Config.SDK_VER + "/pay/ipaynow_js";
    }

    public static final String getZYpayUrl() {
        return Config.WEB_DOMAIN + Config.SDK_VER + "/pay/ipaynow";
    }
}
