/*
 * Exercises TDRHSdkCommonMethod end to end under Robolectric. Each test inits the bridge against a
 * local RhServer game server and the server behind SdkServerRule, then drives the FF dialogs the
 * bridge opens by finding views by resource name and clicking them, and checks what the shared
 * RhMethodListener recorded in heard. setUp resets the static and singleton state that the bridge
 * and FFSDK keep between tests and creates two FF accounts, so the tests can run in any order.
 * Results arrive asynchronously, so the helpers poll with SdkServerRule.await and step the main
 * looper. ffLogin and await count on heard growing by one entry per callback.
 */
package com.norvaro.ronghesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.SdkServerRule;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.dialog.FFLoginDialog;
import com.ff.gamesdk.dialog.FFOutDialog;
import com.ff.gamesdk.dialog.FFPayDialog;
import com.ff.gamesdk.util.ResourceUtil;
import com.norvaro.rhserver.RhServer;
import com.norvaro.ronghesdk.back.RhMethodListener;
import com.norvaro.ronghesdk.util.TdrhAppContext;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/** The bridge's jobs as a game drives them, against the FF SDK server and game server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RhBridgeTest {
    @Rule
    public final SdkServerRule sdk = new SdkServerRule();
    /**
     * Game server the bridge talks to: setUp starts it and points RHHttp.ipRelease at it, tearDown
     * stops it, and tests read stored roles and orders back from it.
     */
    private final RhServer game = new RhServer();
    /**
     * The bridge is a singleton, so instance flags such as isClickLogin carry over between tests;
     * setUp resets them.
     */
    private final TDRHSdkCommonMethod rh = TDRHSdkCommonMethod.getInstance();
    /**
     * Each listener callback appends exactly one entry, in arrival order, and await counts
     * entries, so every test's indexes depend on the callbacks that came before.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity act;
    /** The FF login button pressed last. */
    private View entered;

    /**
     * Turns each callback into a short string for the assertions, e.g. onLoginSuccess("g10001", t)
     * becomes "login g10001 t".
     */
    private final RhMethodListener listener = new RhMethodListener() {
        public void onInitSuccess() { heard.add("initSuccess"); }
        public void onInitFail(String msg) { heard.add("initFail " + msg); }
        public void onLoginSuccess(String userId, String token) { heard.add("login " + userId + " " + token); }
        public void onLoginFail(String msg) { heard.add("loginFail " + msg); }
        public void onLogout(boolean flag) { heard.add("logout " + flag); }
        public void onSubmitRoleSuccess() { heard.add("role"); }
        public void onSubmitRoleFail(String msg) { heard.add("roleFail " + msg); }
        public void onPaySuccess() { heard.add("pay"); }
        public void onPayFail(String msg) { heard.add("payFail " + msg); }
        public void onSwitchAccount() { heard.add("switch"); }
    };

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The bridge needs the Application before init; initWithoutActivityOrListener... clears it
        // again to reach the failure path.
        TdrhAppContext.setInitApp(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        game.start();
        // Each test starts a fresh server, so its URL is written into the static base address that
        // RHHttp reads.
        RHHttp.ipRelease = game.url();
        // Static and singleton flags outlive a test in the same JVM; they are cleared so init and
        // login start from the beginning.
        TDRHSdkCommonMethod.isInitSdk = false;
        rh.isClickLogin = false;
        FFSDK.ff_switch_callback = null;
        // FFSDK shows its last login dialog again while that dialog's Activity lives: start anew
        ReflectionHelpers.setStaticField(FFSDK.class, "ffLoginDialog", null);
        // FFPayDialog keeps this static flag across tests, so it is reset with the rest.
        FFPayDialog.hasShowDialog = false;
        // Both accounts get bindidcard "1"; player2 is used only by the switch-account test.
        sdk.server.accounts.create("player1", "secret1", "13800000001").put("bindidcard", "1");
        sdk.server.accounts.create("player2", "secret2", "13800000002").put("bindidcard", "1");
        // A plain Activity hosts the FF dialogs; setup() takes it through create, start and
        // resume.
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Finishing the host ends the Activity this test's dialogs belong to; the server is
        // stopped so the next setUp can start its own.
        act.finish();
        game.stop();
    }

    @Test
    public void initStoresHeadersRegistersGameWithFfAndReportsSuccess() {
        // Cleared first so the last assertion shows that init itself set the app id to 1001.
        Config.APP_ID = "";
        init();
        assertEquals("[initSuccess]", heard.toString());
        // init saved the app id and channel id through JFSdkSharedUtil under the RHHttp keys.
        assertEquals("1001", JFSdkSharedUtil.getString(RHHttp.AppId));
        assertEquals("1", JFSdkSharedUtil.getString(RHHttp.ChannelId));
        assertEquals("1001", Config.getAPPID());
    }

    @Test
    public void initWithoutActivityOrListenerDoesNothingAndWithoutApplicationFails() {
        // A null Activity and a null listener are each ignored: after idling past the splash time
        // no dialog exists, and heard stays empty until the next call.
        rh.RH_InitMethod(null, listener);
        rh.RH_InitMethod(act, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(ShadowDialog.getLatestDialog());
        // With the stored Application removed, init reports the failure through the listener
        // rather than returning silently.
        ReflectionHelpers.setStaticField(TdrhAppContext.class, "app", null);
        rh.RH_InitMethod(act, listener);
        assertEquals("[initFail Application不能为空,初始化失败]", heard.toString());
    }

    @Test
    public void loginWaitsForInitThenLogsInToGameServerWithFfAccount() {
        // Login before init opens no dialog; the later init alone, with no second RH_Login, brings
        // up the FF login dialog.
        rh.RH_Login();
        assertNull(ShadowDialog.getLatestDialog());
        init();
        String reply = ffLogin("player1", "secret1");
        String token = JFSdkSharedUtil.getString(RHHttp.Token);
        // The token reported to the game is the one stored under RHHttp.Token, and it differs from
        // FF's Config.TOKEN, so the game login issued its own token.
        assertEquals("login g10001 " + token, reply);
        assertEquals("g10001", JFSdkSharedUtil.getString(RHHttp.UserId));
        assertNotEquals(Config.TOKEN, token);
    }

    @Test
    public void loginRefusedByServerReportsLoginFail() {
        init();
        // Blanking the stored app id makes the login request fail with the message asserted below.
        JFSdkSharedUtil.putString(RHHttp.AppId, "");
        rh.RH_Login();
        assertEquals("loginFail Td-AppId and Td-ChannelId are required", ffLogin("player1", "secret1"));
        // A refused login leaves an empty stored token and registers no switch-account callback
        // with FFSDK.
        assertEquals("", JFSdkSharedUtil.getString(RHHttp.Token));
        assertNull(FFSDK.ff_switch_callback);
    }

    @Test
    public void uploadRolePostsRoleThenSetsFfGameArea() {
        login();
        UpateRoleBean role = role("Hero");
        rh.RH_UploadRole(role);
        // login() left two entries (initSuccess and login), so the role result is the third.
        assertEquals("role", await(3));
        // The role is stored under the game user id, and the bridge then passed server name, role
        // name and career on to FFSDK.
        assertEquals("Hero", game.role("g10001").get("roleName"));
        assertEquals("Server 1", FFSDK.ff_getGameArea());
        assertEquals("Hero", FFSDK.ff_getGameRole());
        assertEquals("Mage", FFSDK.ff_getGameJob());
        // Maps each field name to the stored value in list order, so one string comparison covers
        // all seven fields.
        assertEquals("[main, 500, Mage, b1, Base 1, 3, Guild]", List.of("roleType", "roleBalance", "roleCareer", "baseServerId", "baseServerName", "roleVip", "partyName")
                .stream().map(game.role("g10001")::get).collect(Collectors.toList()).toString());

        // A role with a null name is refused, and FF's role name stays "Hero" from the first
        // upload, so a refused upload does not reach FFSDK.
        rh.RH_UploadRole(role(null));
        assertEquals("roleFail roleID, roleName and serverID are required", await(4));
        assertEquals("Hero", FFSDK.ff_getGameRole());
    }

    @Test
    public void addOrderSendsOneItemAndPaysTheServerOrderInFfPay() {
        login();
        // The order asks for 3 items; the assertions below show the bridge set productCount to 1
        // on both the order object and the stored order.
        OrderBean order = order("6.00");
        rh.RH_AddOrder(order);
        FFPayDialog pay = payDialog();
        // The server's order number reaches FF as the product_id query parameter of the pay page
        // URL, which is how the test finds the stored order.
        String orderNo = Uri.parse(shadowOf((WebView) pay.findViewById(id("ff_web_show_url"))).getLastLoadedUrl()).getQueryParameter("product_id");
        assertEquals("1", order.getProductCount());
        assertEquals("1", game.order(orderNo).get("productCount"));
        assertEquals("g10001", game.order(orderNo).get("uid"));
        assertEquals("[60 shiny gems, r1, Hero, 12, 500, s1, Server 1, 3, Guild, gem, 10, http://cp.example/notify, x=1]", List.of("productDesc", "roleID", "roleName", "roleLevel",
                "roleBalance", "serverID", "serverName", "roleVip", "partyName", "currencyName", "exchangeRate", "notifyUrl", "extension")
                .stream().map(game.order(orderNo)::get).collect(Collectors.toList()).toString());
        // Called directly, as the pay page would on success; the result is awaited once the page
        // has been closed.
        pay.ff_onPaySuccess(orderNo, "60 gems", "6.00");
        pay.ff_closeWeb();
        assertEquals("pay", await(3));

        rh.RH_AddOrder(order("6.00"));
        pay = payDialog();
        // A failure with an empty order number is reported as payFail carrying the product name
        // passed here.
        pay.ff_onPayFailed("", "60 gems", "6.00");
        pay.ff_closeWeb();
        assertEquals("payFail 60 gems", await(4));

        // Money of "0" is refused with a payFail message, the fifth entry.
        rh.RH_AddOrder(order("0"));
        assertEquals("payFail money must be above 0", await(5));
    }

    @Test
    public void keyDownQuitsThroughFfDialogAndLogsOut() {
        login();
        // The back key goes to the bridge; idling the looper lets FF's quit dialog appear.
        rh.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog out = ShadowDialog.getLatestDialog();
        assertTrue(out instanceof FFOutDialog);
        // Pressing quit reports logout with flag false, finishes the host and kills the process,
        // which ShadowProcess only records so the JVM keeps running.
        out.findViewById(id("ff_btn_out_game_btn")).performClick();
        assertEquals("logout false", await(3));
        assertTrue(act.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void switchAccountInFfReportsSwitchThenLogsInAgain() {
        login();
        // FF calls the switch callback at once, so "switch" is the third entry after initSuccess
        // and login.
        FFSDK.ff_switchAccount(act);
        assertEquals("switch", heard.get(2));
        // FF clears its account at once and logs it out meanwhile
        SdkServerRule.await(() -> FFSDK.getAccount(act).getUser_game_id().isEmpty());
        // Advances the looper 1.5 s so delayed work queued by the switch runs before ffLogin waits
        // for a fresh login dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        String reply = ffLogin("player2", "secret2");
        // player2 is mapped to game user g10002.
        assertEquals("login g10002 " + JFSdkSharedUtil.getString(RHHttp.Token), reply);
    }

    /** RH_InitMethod and the FF splash until init has succeeded. */
    private void init() {
        rh.RH_InitMethod(act, listener);
        // The 3 s of looper time covers FF's splash screen before the login flow can continue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Init completes asynchronously, so this polls until the listener has reported success.
        SdkServerRule.await(() -> heard.contains("initSuccess"));
    }

    private void login() {
        init();
        rh.RH_Login();
        // Leaves heard as [initSuccess, login ...], the two entries the later tests count from.
        ffLogin("player1", "secret1");
    }

    /** Signs in to the FF login dialog that the bridge opened; returns what the listener heard next. */
    private String ffLogin(String account, String password) {
        // a dialog shown again keeps its old page until the account history has come
        SdkServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof FFLoginDialog
                && ShadowDialog.getLatestDialog().findViewById(id("ff_btn_enter")) != null
                && ShadowDialog.getLatestDialog().findViewById(id("ff_btn_enter")) != entered);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(id("ff_account_widget_view")).findViewById(id("ff_edit_text_view"))).setText(account);
        ((EditText) d.findViewById(id("ff_ps_widget_view")).findViewById(id("ff_edit_text_view"))).setText(password);
        // Remembered so the next ffLogin waits for a different enter button instead of reusing
        // this one on a dialog still on screen.
        entered = d.findViewById(id("ff_btn_enter"));
        entered.performClick();
        // The login result is the entry after those already heard, e.g. number 2 after init's
        // single entry.
        return await(heard.size() + 1);
    }

    /** Waits until the listener has heard n calls; returns the last. */
    private String await(int n) {
        // Returns the newest entry, which is the nth only when exactly n have arrived.
        SdkServerRule.await(() -> heard.size() >= n);
        return heard.get(heard.size() - 1);
    }

    private FFPayDialog payDialog() {
        // After a first purchase the closed pay dialog is still the latest dialog, so isShowing
        // tells the new one apart from it.
        SdkServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof FFPayDialog && ShadowDialog.getLatestDialog().isShowing());
        return (FFPayDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Fixed role used by the upload test; a null name gives the invalid case.
     */
    private static UpateRoleBean role(String name) {
        UpateRoleBean role = new UpateRoleBean();
        role.setRoleID("r1");
        role.setRoleName(name);
        role.setRoleLevel("12");
        role.setServerID("s1");
        role.setServerName("Server 1");
        role.setRoleType("main");
        role.setRoleBalance("500");
        role.setRoleCareer("Mage");
        role.setBaseServerId("b1");
        role.setBaseServerName("Base 1");
        role.setRoleVip("3");
        role.setPartyName("Guild");
        return role;
    }

    /**
     * Complete order with productCount "3" and the given amount as a string.
     */
    private static OrderBean order(String money) {
        OrderBean order = new OrderBean();
        order.setCpOrderNo("cp1");
        order.setProductID("gem60");
        order.setProductName("60 gems");
        order.setMoney(money);
        order.setProductCount("3");
        order.setProductDesc("60 shiny gems");
        order.setRoleID("r1");
        order.setRoleName("Hero");
        order.setRoleLevel("12");
        order.setRoleBalance("500");
        order.setServerID("s1");
        order.setServerName("Server 1");
        order.setRoleVip("3");
        order.setPartyName("Guild");
        order.setCurrencyName("gem");
        order.setExchangeRate("10");
        order.setNotifyUrl("http://cp.example/notify");
        order.setExtension("x=1");
        return order;
    }

    /**
     * View ids are looked up by resource name through FF's ResourceUtil with the host Activity as
     * context.
     */
    private int id(String name) {
        return ResourceUtil.getId(act, name);
    }
}
