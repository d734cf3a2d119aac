/*
 * Runs the ally plugin bridge inside a Robolectric Host activity. After start, the first test
 * finds ExamplePlugin already loaded with params {"appid":"5001"}, so setting up the Host loads
 * it. load reloads it with another class, package or params. Callbacks from HostBridge reach the
 * host as broadcasts, so each test idles the main looper before reading host.heard. HostBridge
 * keeps its state in static fields, so stop calls the helper's teardown after every test. The
 * class-wide system property turns on Robolectric's export-flag check for receivers and is cleared
 * once all tests have run.
 */
package com.netease.unisdk.ally.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.netease.unisdk.ally.example.AllyRun;
import com.netease.unisdk.ally.example.AllyRun.Host;
import com.netease.unisdk.ally.example.ExamplePlugin;
import com.netease.unisdk.ally.test.AllyTestHelper;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PluginApiTest {

    /** Extends BaseSDK only through ExamplePlugin and declares nothing itself. */
    public static class Indirect extends ExamplePlugin {
    }

    /** Applies the platform's rule (Android 14) that refuses a receiver without an export flag at target 34. */
    @BeforeClass
    public static void platformRule() {
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
    }

    @AfterClass
    public static void noRule() {
        System.clearProperty("robolectric.validateReceiverExportFlags");
    }

    private ActivityController<Host> c;
    private Host host;

    @Before
    public void start() {
        // setup takes the Host through create, start and resume, so the plugin is loaded before
        // each test body runs.
        c = Robolectric.buildActivity(Host.class).setup();
        host = c.get();
    }

    @After
    public void stop() {
        AllyTestHelper.onDestroy();
    }

    private void load(String cls, String pkg, String params) {
        AllyTestHelper.onCreate(host, cls, pkg, params, null, host);
    }

    private static void idle() {
        // Delivers posted work, including the broadcasts sent by the bridge callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onCreateLoadsPluginAndInitsHostBridge() {
        assertTrue(HostBridge.SDK instanceof ExamplePlugin);
        assertSame(host, HostBridge.getHostContext());
        assertEquals("{\"appid\":\"5001\"}", HostBridge.getGameParams());
        assertSame(host.getResources(), HostBridge.getResources());
        assertEquals("5001", HostBridge.getAppId());
        // Empty or non-JSON params leave getAppId null, while "{}" gives "", as a later test
        // shows.
        for (String params : new String[]{"", "not json"}) {
            load(ExamplePlugin.class.getName(), AllyRun.PLUGIN_PKG, params);
            assertNull(HostBridge.getAppId());
        }
    }

    @Test
    public void loginStartsPluginLoginActivity() {
        AllyTestHelper.login(host.getPackageName(), ExamplePlugin.LoginActivity.class.getName());
        assertEquals(ExamplePlugin.LoginActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bridgeCallbacksReachHostCallback() {
        HostBridge.onLoginSuccess("u1", "t1", "x");
        HostBridge.onLoginFailure("bad");
        HostBridge.onLoginCancel();
        HostBridge.onLogoutSuccess();
        HostBridge.onRealNameVerified(false);
        idle();
        assertEquals(Arrays.asList("onLoginSuccess u1 t1 x", "onLoginFailure bad", "onLoginCancel",
                "onLogoutSuccess", "onRealNameVerified false"), host.heard);
        // onLoginCancel is also expected to show this toast.
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hostCallsReachPluginUntilDestroy() {
        assertFalse(AllyTestHelper.isRealNameVerified());
        AllyTestHelper.verifyRealName();
        assertTrue(AllyTestHelper.isRealNameVerified());
        AllyTestHelper.setFloatBtnVisible(false);
        AllyTestHelper.upLoadUserInfo("r1");
        AllyTestHelper.logout();
        idle();
        assertEquals(Arrays.asList("onRealNameVerified true", "onLogoutSuccess"), host.heard);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ally#");
        // The float-button and user-info calls only log under tag "ally#", so the last two log
        // lines are checked in call order.
        assertEquals("setFloatBtnVisible : false  ++++++", logs.get(logs.size() - 2).msg);
        assertEquals("upLoadUserInfo : r1  ++++++", logs.get(logs.size() - 1).msg);
        AllyTestHelper.exit();
        assertTrue(host.isFinishing());
        // Destroying the activity is expected to unregister the receiver and set real-name state
        // back to false.
        c.pause().stop().destroy();
        assertTrue(shadowOf(host.getApplication()).getRegisteredReceivers().isEmpty());
        assertFalse(AllyTestHelper.isRealNameVerified());
    }

    @Test
    public void bridgeDropsCallbacksBeforeInit() {
        // With everything null the bridge has no context, so each callback is dropped and no
        // broadcast goes out.
        HostBridge.init(null, null, null, null);
        HostBridge.onLoginSuccess("u1", "t1", null);
        HostBridge.onLoginFailure("bad");
        HostBridge.onLoginCancel();
        HostBridge.onLogoutSuccess();
        HostBridge.onRealNameVerified(true);
        assertTrue(shadowOf(host.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void onCreateAgainReplacesPluginAndReceiver() {
        load(ExamplePlugin.class.getName(), "com.other", "{}");
        // This params string has no appid, so the id reads as "".
        assertEquals("", HostBridge.getAppId());
        HostBridge.onLogoutSuccess();
        idle();
        // After the reload there is one receiver and one heard entry, so the old receiver was
        // replaced, not kept alongside the new one.
        assertEquals(1, shadowOf(host.getApplication()).getRegisteredReceivers().size());
        assertEquals(Arrays.asList("onLogoutSuccess"), host.heard);
    }

    @Test
    public void receiverIsNotExportedEvenAtTarget34() {
        // At target 34 with the export check on, a receiver registered without a flag would be
        // refused; the masked flags show RECEIVER_NOT_EXPORTED is set.
        host.getApplicationInfo().targetSdkVersion = 34;
        load(ExamplePlugin.class.getName(), AllyRun.PLUGIN_PKG, "{}");
        assertEquals(Context.RECEIVER_NOT_EXPORTED,
                shadowOf(host.getApplication()).getRegisteredReceivers().get(0).flags & Context.RECEIVER_NOT_EXPORTED);
        HostBridge.onLogoutSuccess();
        idle();
        assertEquals(Arrays.asList("onLogoutSuccess"), host.heard);
    }

    @Test
    public void pluginOnlyGetsWhatItsOwnClassDeclares() {
        load(Indirect.class.getName(), AllyRun.PLUGIN_PKG, "{}");
        // Indirect inherits ExamplePlugin's methods but declares none, and it is not used as the
        // SDK; the calls that follow do nothing and no callback is heard.
        assertFalse(HostBridge.SDK instanceof Indirect);
        AllyTestHelper.verifyRealName();
        AllyTestHelper.logout();
        idle();
        assertFalse(AllyTestHelper.isRealNameVerified());
        assertTrue(host.heard.isEmpty());
    }
}
