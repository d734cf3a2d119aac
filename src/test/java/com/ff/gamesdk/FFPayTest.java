/*
 * Robolectric tests of the SDK's pay flows against a local SdkServer that SdkServerRule starts for
 * each test. logIn signs an account in the way the login dialog would, and then a test opens a pay
 * dialog or builds a pay result or pay web activity. SdkServerRule.await drives the main looper
 * while requests answer on worker threads, and the test then reads the shown dialogs, the WebView
 * shadows and private fields (through reflection). Every FFPayCallback call is recorded in heard
 * and compared line by line. Built pay activities are kept in page so that tearDown destroys them.
 */
package com.ff.gamesdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ff.gamesdk.activity.FFPayResultActivity;
import com.ff.gamesdk.activity.FFPayWebActivity;
import com.ff.gamesdk.callback.FFPayCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.dialog.FFAliPayDialog;
import com.ff.gamesdk.dialog.FFAuthenticateDialog;
import com.ff.gamesdk.dialog.FFLoginDialog;
import com.ff.gamesdk.dialog.FFPayDialog;
import com.ff.gamesdk.model.FFAccountModel;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.SPUtil;
import com.ff.gamesdk.widget.EditWidgetView;
import com.ff.sdkserver.Accounts;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Pay: the pay dialog, the Alipay page dialog, the pay result and pay web pages, and the pay string. */
@RunWith(RobolectricTestRunner.class)
public class FFPayTest {
    /**
     * Before each test this starts the server, points Config.WEB_DOMAIN at its url, and clears
     * Config.TOKEN, Config.RANDOM_KEY and FFSDK.isLogin, so no session carries over between tests.
     */
    @Rule
    public final SdkServerRule rule = new SdkServerRule();
    /**
     * A plain host activity, rebuilt in setUp, that the SDK calls and dialogs attach to.
     */
    private Activity act;
    /** The pay page a test started. */
    private ActivityController<?> page;
    /** What the game's FFPayCallback heard, one line a call. */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * The one callback that every pay entry point in these tests is given; onPayStart is recorded
     * but no test expects it.
     */
    private final FFPayCallback payCallback = new FFPayCallback() {
        public void onPayStart(Activity activity, String ext) {
            heard.add("start " + ext);
        }

        public void onPaySuccess(Context context, String code, String msg, String data) {
            heard.add("success " + code + " " + msg + " " + data);
        }

        public void onPayFailed(Context context, String code, String msg, String data) {
            heard.add("failed " + code + " " + msg + " " + data);
        }
    };

    /**
     * The permissions are granted before any SDK call so permission checks pass. ffLoginDialog and
     * gameArea are static, so they are reset here or they would leak from an earlier test.
     */
    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        FFSDK.ffLoginDialog = null;
        FFSDK.gameArea = "";
    }

    @After
    public void tearDown() {
        if (page != null) {
            page.destroy(); // its static "paying" flag holds until then
        }
        act.finish();
    }

    /** An account with a phone and password, signed in on a fresh session as the login dialog leaves it. */
    private void logIn(String bindidcard) {
        // bindidcard "1" lets payment go ahead, and "0" leads to the real-name dialog (see the
        // real-name test). The balance of 30 is what the pay dialog later shows as "余额：30".
        Map<String, String> a = rule.server.accounts.create("payer", "pw123456", "13800000000");
        a.put("bindidcard", bindidcard);
        a.put("balance", "30");
        boolean[] shaken = {false};
        // The handshake runs first and is awaited, so Config.TOKEN holds the session that the next
        // line registers on the server.
        FFSDK.my_handshake(act, map -> shaken[0] = true);
        SdkServerRule.await(() -> shaken[0]);
        // After this the server treats requests carrying Config.TOKEN as this account's.
        rule.server.accounts.login(Config.TOKEN, a);
        // The model comes from the server's own JSON for the account, so the client and the server
        // agree on ids and fields.
        FFAccountModel model = JsonUtils.bindData(Accounts.json(a), FFAccountModel.class);
        FFSDK.setAccount(act, model);
        // The account is also saved under KEY_ACCOUNT, the same place a real login writes it.
        SPUtil.setSP(act, "KEY_ACCOUNT", model.getJsonStr());
    }

    /**
     * The SDK's views are looked up by resource name, so tests resolve ids the same way.
     */
    private int id(String name) {
        return ResourceUtil.getId(act, name);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Runs only the tasks already queued on the main looper, with no waiting; tests use it where
     * no request is pending.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A field of the page as it stands (the pages keep the pay message to themselves). */
    private static String field(Object o, String name) {
        // The search starts at the runtime class and climbs on NoSuchFieldException. A name found
        // nowhere ends with a NullPointerException once c becomes null. A null value comes back as
        // "null".
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return String.valueOf(f.get(o));
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Robolectric keeps dismissed dialogs in its shown list, hence the isShowing check. Returns
     * the first match or null.
     */
    private static Dialog shown(Class<?> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void payViewShowsBalanceLoadsPayPageAndItsBridgeReachesTheGame() {
        logIn("1");
        // pay_way points the pay dialog's WebView at the test server's pay page.
        FFSDK.setSdkConfig(act, "{\"pay_config\":{\"pay_way\":\"" + rule.server.url() + "/pay.html\"}}");
        FFSDK.ff_payView(act, "o1", "60钻石", "6", "x=1", payCallback);
        SdkServerRule.await(() -> shown(FFPayDialog.class) != null);
        FFPayDialog d = (FFPayDialog) shown(FFPayDialog.class);
        SdkServerRule.await(() -> text(d.getWindow().getDecorView(), id("ff_txt_balance")).equals("余额：30"));
        WebView web = d.findViewById(id("ff_web_show_url"));
        // The order fields are URL-encoded as query parameters: "60钻石" becomes
        // 60%E9%92%BB%E7%9F%B3 and "x=1" becomes x%3D1.
        assertEquals(rule.server.url() + "/pay.html?product_id=o1&product_name=60%E9%92%BB%E7%9F%B3&amount=6&extension=x%3D1",
                shadowOf(web).getLastLoadedUrl());

        // The object exposed to page script as "ffsdk" is the dialog itself, so calling its
        // methods here plays the part of the pay page's JavaScript.
        FFPayDialog page = (FFPayDialog) shadowOf(web).getJavascriptInterface("ffsdk");
        page.ff_onPaySuccess("o1", "60钻石", "6");
        page.ff_onPayFailed("o1", "60钻石", "6");
        assertEquals(asList("success o1 60钻石 6", "failed o1 60钻石 6"), heard);
        // Closing from the page dismisses the dialog without adding to heard.
        page.ff_closeWeb();
        assertFalse(d.isShowing());
    }

    /** Links and redirects away from the pay server leave the bridge behind; plain subresources stay out. */
    @Test
    public void payPagesOfferTheBridgeToTheirOwnOriginOnly() {
        logIn("1");
        FFSDK.setSdkConfig(act, "{\"pay_config\":{\"pay_way\":\"" + rule.server.url() + "/pay.html\"}}");
        FFSDK.ff_payView(act, "o1", "60钻石", "6", "x=1", payCallback);
        SdkServerRule.await(() -> shown(FFPayDialog.class) != null);
        FFPayDialog d = (FFPayDialog) shown(FFPayDialog.class);
        WebView web = d.findViewById(id("ff_web_show_url"));
        // Both pay dialogs refuse http content inside https pages.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link off the server's origin is still loaded in place, but the bridge is removed
        // first.
        client.shouldOverrideUrlLoading(web, "https://shop.example/offer");
        assertEquals("https://shop.example/offer", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getJavascriptInterface("ffsdk"));
        // Starting any page on the server's origin, with any path, puts the same dialog back as
        // the bridge.
        client.onPageStarted(web, rule.server.url() + "/pay/done?order=o1", null);
        assertSame(d, shadowOf(web).getJavascriptInterface("ffsdk"));
        client.onPageStarted(web, "https://shop.example/offer", null);
        assertNull(shadowOf(web).getJavascriptInterface("ffsdk"));

        String url = rule.server.url() + "/alipay.html?order=o2";
        // The second callback receives the same result as payCallback, recorded with an "ff"
        // prefix.
        FFSDK.ff_showAlipayDialog(act, url, payCallback, (code, msg, params) -> heard.add("ff " + code + " " + msg));
        idle();
        FFAliPayDialog a = (FFAliPayDialog) shown(FFAliPayDialog.class);
        WebView aliWeb = a.findViewById(id("ff_web_show_url"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, aliWeb.getSettings().getMixedContentMode());
        // The Alipay dialog's page is on the server, so the bridge is there from the first load.
        assertSame(a, shadowOf(aliWeb).getJavascriptInterface("ffsdk"));
        WebViewClient aliClient = shadowOf(aliWeb).getWebViewClient();
        aliClient.shouldOverrideUrlLoading(aliWeb, "https://shop.example/offer");
        assertEquals("https://shop.example/offer", shadowOf(aliWeb).getLastLoadedUrl());
        assertNull(shadowOf(aliWeb).getJavascriptInterface("ffsdk"));
        aliClient.onPageStarted(aliWeb, url, null);
        assertSame(a, shadowOf(aliWeb).getJavascriptInterface("ffsdk"));
        aliClient.onPageStarted(aliWeb, "https://shop.example/offer", null);
        assertNull(shadowOf(aliWeb).getJavascriptInterface("ffsdk"));
        // None of these navigations calls back to the game.
        assertTrue(heard.isEmpty());
    }

    @Test
    public void payViewWithoutLoginOpensLoginThenThePayDialog() {
        // The account exists on the server but nobody is signed in.
        rule.server.accounts.create("payer", "pw123456", "13800000000").put("bindidcard", "1");
        FFSDK.setSdkConfig(act, "{\"pay_config\":{\"pay_way\":\"" + rule.server.url() + "/pay.html\"}}");
        // the game logged in at start and the player has switched account since: the login dialog is shown again
        List<String> gameLogins = new CopyOnWriteArrayList<>();
        FFSDK.ff_loginView(act, (code, msg, data) -> gameLogins.add(data.get("userid")));
        View entered = signIn(null);
        SdkServerRule.await(() -> gameLogins.size() == 1);
        // Switching account clears the login state, the stored game user id and the token, and the
        // await confirms all three before paying.
        FFSDK.ff_switchAccount(act);
        SdkServerRule.await(() -> !FFSDK.isLogin && "".equals(SPUtil.getSP(act, "KEY_USER_USER_GAME_ID", "x")) && Config.TOKEN.isEmpty());

        // With no login, ff_payView shows the login dialog first and keeps the pay request.
        FFSDK.ff_payView(act, "o1", "60钻石", "6", "x=1", payCallback);
        // Passing the previous enter button makes signIn wait for a newly built login view rather
        // than press the stale one.
        signIn(entered);
        SdkServerRule.await(() -> shown(FFPayDialog.class) != null);
        assertTrue(FFSDK.isLogined());
        // The game's login callback still counts one, so a login made for payment does not report
        // to it a second time.
        assertEquals(1, gameLogins.size());
    }

    /** Signs in as payer on the login dialog once its enter button is not the one pressed before; returns the button. */
    private View signIn(View before) {
        // shown is called again on each poll, because the dialog or its content can be replaced
        // between idles.
        SdkServerRule.await(() -> shown(FFLoginDialog.class) != null && shown(FFLoginDialog.class).findViewById(id("ff_btn_enter")) != null
                && shown(FFLoginDialog.class).findViewById(id("ff_btn_enter")) != before);
        // The pay dialog must not appear before the login succeeds.
        assertEquals(null, shown(FFPayDialog.class));
        Dialog login = shown(FFLoginDialog.class);
        ((EditWidgetView) login.findViewById(id("ff_account_widget_view"))).getFf_edit_text_view().setText("payer");
        ((EditWidgetView) login.findViewById(id("ff_ps_widget_view"))).getFf_edit_text_view().setText("pw123456");
        View enter = login.findViewById(id("ff_btn_enter"));
        enter.performClick();
        return enter;
    }

    @Test
    public void payViewForAnAccountWithoutRealNameOpensTheRealNameDialog() {
        // bindidcard "0" marks the account as not real-name verified.
        logIn("0");
        FFSDK.ff_payView(act, "o1", "60钻石", "6", "x=1", payCallback);
        idle();
        assertTrue(shown(FFAuthenticateDialog.class) != null);
        assertEquals(null, shown(FFPayDialog.class));
    }

    @Test
    public void alipayDialogBackAsksToConfirmThenReportsTheCancelToBothCallbacks() {
        String url = rule.server.url() + "/alipay.html?order=o2";
        FFSDK.ff_showAlipayDialog(act, url, payCallback, (code, msg, params) -> heard.add("ff " + code + " " + msg));
        idle();
        FFAliPayDialog d = (FFAliPayDialog) shown(FFAliPayDialog.class);
        assertEquals(url, shadowOf((WebView) d.findViewById(id("ff_web_show_url"))).getLastLoadedUrl());

        // The back button opens a confirm dialog, which ShadowDialog.getLatestDialog then returns.
        d.findViewById(id("ff_back_layout")).performClick();
        // Cancelling leaves the payment open and reports nothing.
        ShadowDialog.getLatestDialog().findViewById(id("id_cancelView")).performClick(); // keep paying
        assertTrue(d.isShowing());
        assertTrue(heard.isEmpty());

        d.findViewById(id("ff_back_layout")).performClick();
        ShadowDialog.getLatestDialog().findViewById(id("id_sureView")).performClick();
        // Confirming reports the cancel to payCallback with empty data, then to the second
        // callback, and dismisses the dialog.
        assertEquals(asList("failed -1 支付已取消 ", "ff -1 支付已取消"), heard);
        assertFalse(d.isShowing());
    }

    /** ff_payBy* as the game calls it: the pay result page it starts, built. */
    private FFPayResultActivity startPayResult(String money) {
        // Alipay is ptype "3". Robolectric only records the started Intent, so the test builds the
        // activity itself from that Intent.
        FFSDK.ff_payByAli(act, "o3", "月卡", money, "e", payCallback);
        Intent it = shadowOf(act).getNextStartedActivity();
        assertEquals("3", it.getStringExtra("ptype"));
        // Kept in page so tearDown releases its paying flag.
        page = Robolectric.buildActivity(FFPayResultActivity.class, it).setup();
        return (FFPayResultActivity) page.get();
    }

    @Test
    public void payByFetchesThePayMessageAndOkReportsThePayAppsResult() {
        logIn("1");
        Runnable[] payBy = {() -> FFSDK.ff_payByWX(act, "o3", "月卡", "30", "e", payCallback),
                () -> FFSDK.ff_payByUN(act, "o3", "月卡", "30", "e", payCallback),
                () -> FFSDK.ff_payByQQ(act, "o3", "月卡", "30", "e", payCallback)};
        // The expected ptype for each call above, by index.
        String[] ptypes = {"4", "2", "13"};
        for (int i = 0; i < payBy.length; i++) {
            payBy[i].run();
            Intent it = shadowOf(act).getNextStartedActivity();
            // Only the Intents are checked for these three; the page actually built is the Alipay
            // one from startPayResult.
            assertEquals(FFPayResultActivity.class.getName(), it.getComponent().getClassName());
            assertEquals(ptypes[i], it.getStringExtra("ptype"));
        }
        FFPayResultActivity r = startPayResult("30");
        // The page fetches its pay message from the server; the test waits until the order number
        // appears in it.
        SdkServerRule.await(() -> field(r, "orderData").contains("\"gorderNo\":\"o3\""));

        // The pay app's answer arrives as an activity result: respCode "00" means success, and the
        // page shows 支付成功.
        shadowOf(r).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("respCode", "00"));
        idle();
        assertEquals("支付成功", text(r.rootView, id("ff_txt_pay_result")));
        r.findViewById(id("ff_btn_ok")).performClick();
        idle();
        assertTrue(r.isFinishing());
        assertEquals(1, heard.size());
        // OK reports code 0 and the fetched order JSON as data, with payChannelType "3" and a
        // server status of "unpaid".
        assertTrue(heard.get(0), heard.get(0).startsWith("success 0 交易状态:成功 {\"orderInfo\":{"));
        assertTrue(heard.get(0), heard.get(0).contains("\"payChannelType\":\"3\"") && heard.get(0).contains("\"status\":\"unpaid\""));
    }

    @Test
    public void aPayResultPageTurnedAwayLeavesTheRunningPaymentBlockingTheNext() {
        logIn("1");
        FFPayResultActivity running = startPayResult("30");
        // The first page stays alive and keeps the paying flag set.
        ActivityController<?> first = page;
        SdkServerRule.await(() -> !field(running, "orderData").isEmpty());
        // While the first payment runs, a new result page finishes at once. Destroying it does not
        // clear the flag held by the first page.
        assertTrue(startPayResult("30").isFinishing());
        page.destroy();
        assertTrue(startPayResult("30").isFinishing());
        page.destroy();
        // Restored so tearDown destroys the first page and releases the flag.
        page = first;
    }

    @Test
    public void payAppFailureShowsTheReasonAndOkReportsTheFailure() {
        logIn("1");
        FFPayResultActivity r = startPayResult("30");
        SdkServerRule.await(() -> !field(r, "orderData").isEmpty());
        // respCode "01" is a failure; errorCode and respMsg are joined into the message shown on
        // the page.
        shadowOf(r).callOnActivityResult(1, Activity.RESULT_OK,
                new Intent().putExtra("respCode", "01").putExtra("errorCode", "E1").putExtra("respMsg", "余额不足"));
        idle();
        assertEquals("交易状态:失败\n错误码:E1原因:余额不足", text(r.rootView, id("ff_txt_pay_result")));
        r.findViewById(id("ff_btn_ok")).performClick();
        idle();
        // A failure reaches the game with code -1 and the shown text.
        assertTrue(heard.get(0), heard.get(0).startsWith("failed -1 交易状态:失败"));
    }

    @Test
    public void refusedPayMessageShowsTheServersReasonAndOkReportsTheFailure() {
        logIn("1");
        // The server refuses a money of "0", and the page shows the server's reason as its result.
        FFPayResultActivity r = startPayResult("0");
        SdkServerRule.await(() -> "订单号或金额无效".equals(text(r.rootView, id("ff_txt_pay_result"))));
        r.findViewById(id("ff_btn_ok")).performClick();
        idle();
        // The server's reason goes to the game with empty data.
        assertEquals(asList("failed -1 订单号或金额无效 "), heard);
    }

    @Test
    public void payWebPageFetchesPayMessagesAndReportsItsResults() {
        logIn("1");
        FFPayWebActivity.setFFPayCallback(payCallback);
        Intent it = new Intent(act, FFPayWebActivity.class).putExtra("orderId", "o4").putExtra("pName", "礼包")
                .putExtra("money", "6").putExtra("extInfo", "e").putExtra("url", rule.server.url() + "/lecoin/buy");
        page = Robolectric.buildActivity(FFPayWebActivity.class, it).setup();
        FFPayWebActivity w = (FFPayWebActivity) page.get();
        // The page URL carries the order fields, encoded, and ends with a gid whose value is not
        // checked.
        assertTrue(shadowOf(w.mWebView).getLastLoadedUrl(), shadowOf(w.mWebView).getLastLoadedUrl()
                .startsWith(rule.server.url() + "/lecoin/buy?orderId=o4&pName=%E7%A4%BC%E5%8C%85&money=6&extInfo=e&gid="));

        FFPayWebActivity page = (FFPayWebActivity) shadowOf(w.mWebView).getJavascriptInterface("ffsdk");
        Runnable[] calls = {() -> page.ff_wxpay("o4", "礼包", "6", "e"), () -> page.ff_unpay("o4", "礼包", "6", "e"),
                () -> page.ff_qqpay("o4", "礼包", "6", "e"), () -> page.ff_pay("o4", "礼包", "6", "e", "9"),
                () -> page.ff_alipay("o4", "礼包", "6", "e")};
        // The payChannelType expected for each bridge call, by index; ff_pay takes its type ("9")
        // as an argument.
        String[] types = {"4", "2", "13", "9", "3"};
        for (int i = 0; i < calls.length; i++) {
            calls[i].run();
            String type = "\"payChannelType\":\"" + types[i] + "\"";
            // Each call must have fetched its own order and cleared processingFlag before the next
            // one, or the next call would overlap it.
            SdkServerRule.await(() -> field(page, "rechargeOrderData").contains(type) && field(page, "processingFlag").equals("false"));
        }
        shadowOf(w).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("respCode", "00"));
        idle();
        String js = shadowOf(w.mWebView).getLastLoadedUrl();
        // A pay app result is passed back to the page as a rechargeCallback script loaded into the
        // WebView.
        assertTrue(js, js.startsWith("javascript:rechargeCallback('0',") && js.contains("unpaid") && js.contains("o4"));

        page.onPaySuccess("0", "ok", "d");
        page.onPayFailed("-1", "no", "d");
        page.ff_closeWeb();
        idle();
        // Closing the page reports a cancel to the game with the order's extInfo "e" as data.
        assertEquals(asList("success 0 ok d", "failed -1 no d", "failed -1 支付已取消 e"), heard);
        assertTrue(w.isFinishing());
    }

    @Test
    public void payWebPageOffersTheBridgeToTheSdkServersPagesOnly() {
        Intent it = new Intent(act, FFPayWebActivity.class).putExtra("orderId", "o4").putExtra("money", "6")
                .putExtra("url", rule.server.url() + "/lecoin/buy");
        page = Robolectric.buildActivity(FFPayWebActivity.class, it).setup();
        FFPayWebActivity w = (FFPayWebActivity) page.get();
        WebView web = w.mWebView;
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // The initial URL is on the server, so the bridge is present from the start.
        assertSame(w, shadowOf(web).getJavascriptInterface("ffsdk"));

        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "https://other.example/x");
        assertEquals("https://other.example/x", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getJavascriptInterface("ffsdk"));
        client.onPageStarted(web, rule.server.url() + "/lecoin/done", null);
        assertSame(w, shadowOf(web).getJavascriptInterface("ffsdk"));
        client.onPageStarted(web, "http://other.example/y", null); // a redirect, not through shouldOverrideUrlLoading
        assertNull(shadowOf(web).getJavascriptInterface("ffsdk"));
    }

    @Test
    public void makePayStrHoldsTheOrderAsRawJsonThenAreaAndSdkId() throws Exception {
        FFSDK.gameArea = "一区";
        // The order name, extension and player name are URL-encoded inside the JSON; for example
        // "a=b&c" becomes a%3Db%26c, so no raw '&' breaks the outer string.
        String s = FFSDK.ff_makePayStr("o5", "60钻石", "6", "a=b&c", "3", "u1", "玩家", "g1", true);
        assertTrue(s, s.startsWith("gdata={") && s.endsWith("}&area=一区&sdk_gid=" + SDKConfig.SDK_ID));
        // substring(6) skips "gdata=", and the +1 keeps the closing brace of the JSON.
        JSONObject g = new JSONObject(s.substring(6, s.indexOf("}&area=") + 1));
        assertEquals("o5|60%E9%92%BB%E7%9F%B3|6|a%3Db%26c|3|u1|%E7%8E%A9%E5%AE%B6|g1",
                String.join("|", g.getString("gorderNo"), g.getString("gorderName"), g.getString("gorderAmt"),
                        g.getString("gorderExt"), g.getString("payChannelType"), g.getString("consumerId"),
                        g.getString("consumerName"), g.getString("ugid")));

        FFSDK.gameArea = "";
        // A null name turns into an empty string.
        s = FFSDK.ff_makePayStr("o5", null, "6", null, "3", "u1", null, "g1", false);
        assertEquals("", new JSONObject(s.substring(6)).getString("gorderName"));
        // With an empty area and false as the last argument, nothing follows the JSON, so
        // substring(6) reads the JSON to the end.
        assertFalse(s, s.contains("&"));
    }
}
