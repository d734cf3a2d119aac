package com.netease.unisdk.ally.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.netease.unisdk.ally.test.AllyTestCallback;
import com.netease.unisdk.ally.test.AllyTestHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs a host Activity with ExamplePlugin: login, real-name check, float button, user info, logout
 * and exit, printing each call the host's AllyTestCallback hears. Run it with
 * -Drobolectric.validateReceiverExportFlags=true to apply the platform's receiver rule.
 */
@RunWith(RobolectricTestRunner.class)
public class AllyRun {
    public static final String PLUGIN_PKG = "com.netease.unisdk.ally.example";

    /** The host: loads the plug-in on create, unloads it on destroy, and keeps what it heard. */
    public static class Host extends Activity implements AllyTestCallback {
        public final List<String> heard = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            AllyTestHelper.onCreate(this, ExamplePlugin.class.getName(), PLUGIN_PKG, "{\"appid\":\"5001\"}", getResources(), this);
        }

        @Override
        protected void onDestroy() {
            AllyTestHelper.onDestroy();
            super.onDestroy();
        }

        private void heard(String s) {
            heard.add(s);
            System.out.println("heard: " + s);
        }

        @Override
        public void onLoginSuccess(String uid, String token, String extra) {
            heard("onLoginSuccess " + uid + " " + token + " " + extra);
        }

        @Override
        public void onLoginFailure(String msg) {
            heard("onLoginFailure " + msg);
        }

        @Override
        public void onLoginCancel() {
            heard("onLoginCancel");
        }

        @Override
        public void onLogoutSuccess() {
            heard("onLogoutSuccess");
        }

        @Override
        public void onRealNameVerified(boolean res) {
            heard("onRealNameVerified " + res);
        }
    }

    @Test
    public void run() {
        ActivityController<Host> c = Robolectric.buildActivity(Host.class).setup();
        Host host = c.get();
        AllyTestHelper.login(host.getPackageName(), ExamplePlugin.LoginActivity.class.getName());
        // starts the plug-in's login page that the helper asked for, as the system would
        Robolectric.buildActivity(ExamplePlugin.LoginActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        idle();
        System.out.println("isRealNameVerified: " + AllyTestHelper.isRealNameVerified());
        AllyTestHelper.verifyRealName();
        idle();
        System.out.println("isRealNameVerified: " + AllyTestHelper.isRealNameVerified());
        AllyTestHelper.setFloatBtnVisible(true);
        AllyTestHelper.upLoadUserInfo("{\"roleId\":\"r1\"}");
        AllyTestHelper.logout();
        idle();
        AllyTestHelper.exit();
        System.out.println("host finishing: " + host.isFinishing());
        c.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
