package com.netease.unisdk.ally.example;

import android.app.Activity;
import android.os.Bundle;

import com.netease.unisdk.ally.api.AllyUtils;
import com.netease.unisdk.ally.api.BaseSDK;
import com.netease.unisdk.ally.api.HostBridge;

/**
 * Example plug-in: the host loads it by class name (AllyTestHelper.onCreate), which runs BaseSDK's
 * initByHost, so it must extend BaseSDK directly. It answers the host through HostBridge.
 */
public class ExamplePlugin extends BaseSDK {
    private boolean verified;

    @Override
    public void verifyRealName() {
        verified = true;
        HostBridge.onRealNameVerified(true);
    }

    @Override
    public boolean isRealNameVerified() {
        return verified;
    }

    @Override
    public void setFloatBtnVisible(Boolean isVisible) {
        AllyUtils.log("setFloatBtnVisible : " + isVisible);
    }

    @Override
    public void upLoadUserInfo(String userInfo) {
        AllyUtils.log("upLoadUserInfo : " + userInfo);
    }

    @Override
    public void logout() {
        HostBridge.onLogoutSuccess();
    }

    @Override
    public void exit() {
        ((Activity) HostBridge.getHostContext()).finish();
    }

    /**
     * The plug-in's login page (AllyTestHelper.login starts it): signs player1 in and hands the
     * game's appid back as the extra.
     */
    public static class LoginActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            HostBridge.onLoginSuccess("player1", "token1", HostBridge.getAppId());
            finish();
        }
    }
}
