/*
 * Plays one game session driven by callbacks: GameApp hands its Application to the bridge, Game's
 * onCreate calls RH_InitMethod, onInitSuccess calls RH_Login, onLoginSuccess uploads a role and
 * onSubmitRoleSuccess places an order, so each step starts only after the previous one has
 * succeeded. run() prepares the FF account and the game server, builds the Activity, and then
 * plays the user's part in the FF dialogs. Results arrive asynchronously, so each step polls with
 * SdkServerRule.await or advances the main looper.
 */
package com.norvaro.ronghesdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.SdkServerRule;
import com.ff.gamesdk.dialog.FFLoginDialog;
import com.ff.gamesdk.dialog.FFOutDialog;
import com.ff.gamesdk.dialog.FFPayDialog;
import com.ff.gamesdk.util.ResourceUtil;
import com.norvaro.rhserver.RhServer;
import com.norvaro.ronghesdk.OrderBean;
import com.norvaro.ronghesdk.RHHttp;
import com.norvaro.ronghesdk.TDRHSdkCommonMethod;
import com.norvaro.ronghesdk.UpateRoleBean;
import com.norvaro.ronghesdk.back.RhMethodListener;
import com.norvaro.ronghesdk.util.TdrhAppContext;

import java.io.IOException;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs a game on the fusion bridge: its Application calls TdrhAppContext.setInitApp, its Activity
 * inits the bridge, logs in through the FF login dialog, uploads its role, buys an item and quits,
 * printing each call its RhMethodListener hears. The FF SDK server and the game server are the
 * stand-ins on 127.0.0.1, with the FF account player1 / secret1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RhRun.GameApp.class)
public class RhRun {
    /**
     * The rule's server supplies the FF accounts; run creates player1 on it before the game
     * starts.
     */
    @Rule
    public final SdkServerRule sdk = new SdkServerRule();

    /** The host's Application: the bridge needs it before anything else. */
    public static class GameApp extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            TdrhAppContext.setInitApp(this);
        }
    }

    /** The game: inits on create, logs in once init succeeded, then uploads its role and buys. */
    public static class Game extends Activity implements RhMethodListener {
        /**
         * The bridge singleton, the same instance any other test in this JVM uses.
         */
        final TDRHSdkCommonMethod rh = TDRHSdkCommonMethod.getInstance();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The Activity serves as both host and listener, so every result comes back through
            // the callbacks below.
            rh.RH_InitMethod(this, this);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Every key is forwarded to the bridge and reported as handled, so back never reaches
            // the default Activity handling.
            rh.onKeyDown(keyCode, event);
            return true;
        }

        private void heard(String s) {
            System.out.println("heard: " + s);
        }

        @Override
        public void onInitSuccess() {
            heard("onInitSuccess");
            // Chained here so login starts only once init has succeeded.
            rh.RH_Login();
        }

        @Override
        public void onInitFail(String msg) {
            heard("onInitFail " + msg);
        }

        @Override
        public void onLoginSuccess(String userId, String token) {
            heard("onLoginSuccess " + userId + " " + token);
            // Base server id and name equal the server id and name in this run.
            UpateRoleBean role = new UpateRoleBean();
            role.setRoleID("r1");
            role.setRoleName("Hero");
            role.setRoleLevel("12");
            role.setServerID("s1");
            role.setServerName("Server 1");
            role.setRoleType("main");
            role.setRoleBalance("500");
            role.setRoleCareer("Mage");
            role.setBaseServerId("s1");
            role.setBaseServerName("Server 1");
            role.setRoleVip("3");
            role.setPartyName("Guild");
            // The outcome comes back as onSubmitRoleSuccess, which buys, or onSubmitRoleFail.
            rh.RH_UploadRole(role);
        }

        @Override
        public void onLoginFail(String msg) {
            heard("onLoginFail " + msg);
        }

        @Override
        public void onSubmitRoleSuccess() {
            heard("onSubmitRoleSuccess");
            // Money "6.00" and productCount "3"; run prints the productCount the server actually
            // stored for this order.
            OrderBean order = new OrderBean();
            order.setCpOrderNo("cp1");
            order.setProductID("gem60");
            order.setProductName("60 gems");
            order.setMoney("6.00");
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
            order.setNotifyUrl("http://127.0.0.1/notify");
            order.setExtension("x=1");
            rh.RH_AddOrder(order);
        }

        @Override
        public void onSubmitRoleFail(String msg) {
            heard("onSubmitRoleFail " + msg);
        }

        @Override
        public void onPaySuccess() {
            heard("onPaySuccess");
        }

        @Override
        public void onPayFail(String msg) {
            heard("onPayFail " + msg);
        }

        @Override
        public void onLogout(boolean flag) {
            heard("onLogout " + flag);
        }

        @Override
        public void onSwitchAccount() {
            heard("onSwitchAccount");
        }
    }

    @Test
    public void run() throws IOException {
        // player1 must exist, with bindidcard "1", before the login dialog is used.
        sdk.server.accounts.create("player1", "secret1", "13800000001").put("bindidcard", "1");
        RhServer game = new RhServer();
        game.start();
        // Set before the Activity is built, because init starts in onCreate.
        RHHttp.ipRelease = game.url();
        // Granted through the shadow Application before any bridge or FF code runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // a login dialog left by an earlier test in this JVM would be shown again instead of a new one
        ReflectionHelpers.setStaticField(FFSDK.class, "ffLoginDialog", null);

        // setup() runs onCreate, so init begins here.
        Game g = Robolectric.buildActivity(Game.class).setup().get();
        // the FF splash screen stays 2 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The enter button being present shows the login page has been built, not just that the
        // dialog exists.
        SdkServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof FFLoginDialog
                && ShadowDialog.getLatestDialog().findViewById(id(g, "ff_btn_enter")) != null);
        Dialog login = ShadowDialog.getLatestDialog();
        System.out.println("FF login dialog: " + ((TextView) login.findViewById(id(g, "ff_topbar_txt_title"))).getText() + ", typing player1 / secret1");
        ((EditText) login.findViewById(id(g, "ff_account_widget_view")).findViewById(id(g, "ff_edit_text_view"))).setText("player1");
        ((EditText) login.findViewById(id(g, "ff_ps_widget_view")).findViewById(id(g, "ff_edit_text_view"))).setText("secret1");
        // This click is the last input before paying: login success then drives the role upload
        // and the order through Game's callbacks, which ends in a pay dialog.
        login.findViewById(id(g, "ff_btn_enter")).performClick();

        SdkServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof FFPayDialog);
        FFPayDialog pay = (FFPayDialog) ShadowDialog.getLatestDialog();
        String page = shadowOf((WebView) pay.findViewById(id(g, "ff_web_show_url"))).getLastLoadedUrl();
        // The server's order number travels in the pay page URL as product_id.
        String orderNo = Uri.parse(page).getQueryParameter("product_id");
        System.out.println("FF pay page: " + page);
        System.out.println("game server order " + orderNo + ": productCount " + game.order(orderNo).get("productCount"));
        // what the pay page calls once paid
        pay.ff_onPaySuccess(orderNo, "60 gems", "6.00");
        // Closes the pay page; idling then lets queued main-thread work, including the result
        // callback, run.
        pay.ff_closeWeb();
        shadowOf(Looper.getMainLooper()).idle();

        // Called directly on the Activity; Game forwards it to the bridge, which opens FF's quit
        // dialog.
        g.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        SdkServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof FFOutDialog);
        Button quit = ShadowDialog.getLatestDialog().findViewById(id(g, "ff_btn_out_game_btn"));
        System.out.println("FF quit dialog: pressing " + quit.getText());
        quit.performClick();
        // Quitting finishes Game and kills the process; ShadowProcess only records the kill, so
        // the JVM can go on to print it.
        SdkServerRule.await(g::isFinishing);
        System.out.println("game finishing: " + g.isFinishing());
        System.out.println("process ended: " + ShadowProcess.wasKilled(android.os.Process.myPid()));
        // The server is local to run, so it is stopped here rather than in a teardown method.
        game.stop();
    }

    /**
     * Looks up view ids by resource name through FF's ResourceUtil, with the Activity as context.
     */
    private static int id(Activity a, String name) {
        return ResourceUtil.getId(a, name);
    }
}
