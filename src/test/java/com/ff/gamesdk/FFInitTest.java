/*
 * Drives game registration and the handshake against the local SDK server held by SdkServerRule,
 * with Robolectric supplying the activity and main looper. Results reach the test through two
 * recorders: Init counts success and failure calls, and Worker keeps the map a request handed
 * back. Dialog steps advance by idling the main looper, while stored values and server results are
 * waited for through SdkServerRule.await. Several tests set Config.TOKEN or Config.RANDOM_KEY
 * themselves to start from a known session.
 */
package com.ff.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.ff.gamesdk.callback.FFInitCallback;
import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.dialog.FFAuthorityDialog;
import com.ff.gamesdk.dialog.FFSplashDialog;
import com.ff.gamesdk.model.SdkConfigModel;
import com.ff.gamesdk.network.FFPostRequest;
import com.ff.gamesdk.network.RequestConstant;
import com.ff.gamesdk.util.AESUtil;
import com.ff.gamesdk.util.DESUtil;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.SPUtil;
import com.ff.sdkserver.SdkServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** FFSDK.ff_registerGame (activation, SDK config, init dialogs) and FFSDK.my_handshake against the SDK server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FFInitTest {
    /**
     * Starts the local SDK server for each test; rule.server sets its config and routes and lists
     * the activations it received.
     */
    @Rule
    public final SdkServerRule rule = new SdkServerRule();
    /**
     * Holds the splash picture, which is deleted after the test.
     */
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    private Activity act;
    private final Init init = new Init();

    /** What the game's FFInitCallback heard. */
    static class Init implements FFInitCallback {
        /**
         * Counts each callback, so a test can check that one ran exactly once and the other never
         * ran.
         */
        int success, failed;

        @Override
        public void onSuccess() {
            success++;
        }

        @Override
        public void onFailed() {
            failed++;
        }
    }

    /** What a request worker was handed (or "none" before the call). */
    static class Worker implements FF_RequestCallback {
        /**
         * The value "none" means no call yet, so a callback with null still counts as called; the
         * field is volatile because tests poll it while the callback may arrive from another
         * thread.
         */
        volatile Object map = "none";

        @Override
        public void callback(Map<?, ?> m) {
            map = m;
        }

        boolean called() {
            return !"none".equals(map);
        }

        /**
         * Only valid after called() has returned true with a non-null map; on "none" the cast
         * throws, and on null the get call throws.
         */
        Object code() {
            return ((Map<?, ?>) map).get("code");
        }
    }

    @Before
    public void setUp() {
        // These SDK values are static, so they are set back before each test instead of carrying
        // over from the previous one.
        FFSDK.isRegister = false;
        FFSDK.fullScreen = false;
        Config.APP_ID = "";
        Config.DEVICE_ID = "";
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void grantPermissions() {
        // Granting these lets registration in the first test go straight to the splash; the
        // authority-dialog test leaves them out.
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private Dialog shownDialog() {
        // Runs posted main-thread work first, so a dialog shown through a post is already up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        return d;
    }

    private static void waitSplash() {
        // Moves the main looper's clock forward 2 s and runs work delayed by up to that long, such
        // as closing the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void registerGameActivatesStoresConfigAndTheSplashReportsSuccess() {
        // The config has a nested upgrade object and a key unknown to SdkConfigModel, and both are
        // checked after binding.
        rule.server.setConfig("{\"customer\":\"qq:1000\",\"splash_screen\":\"\",\"game_notice\":\"\","
                + "\"upgrade\":{\"judge\":\"1\",\"vercode\":\"7\"},\"unknown\":\"x\"}");
        grantPermissions();
        FFSDK.ff_registerGame(act, "app1", FFSDK.SCREEN_LANDSCAPE, init);

        Dialog d = shownDialog();
        assertTrue(d instanceof FFSplashDialog);
        // no config stored yet: the logo placeholder shows
        assertTrue(((ImageView) d.findViewById(ResourceUtil.getId(act, "ff_img_splash"))).getDrawable().getIntrinsicWidth() > 0);
        // Success waits for the splash to finish, not just for it to appear.
        assertEquals(0, init.success);
        waitSplash();
        assertEquals(1, init.success);
        assertFalse(d.isShowing());

        assertEquals("app1", Config.getAPPID());
        assertEquals("app1", SPUtil.getSP(act, Config.KEY_FFSDK_APPID, ""));
        assertFalse(Config.DEVICE_ID.isEmpty());
        // Activation and the config fetch are not done when the splash ends, so the test waits
        // until both are stored.
        SdkServerRule.await(() -> SPUtil.getSP(act, Config.KEY_ACTIVATED, false)
                && !SPUtil.getSP(act, Config.KEY_SDK_CONFIGS_JSON, "").isEmpty());
        SdkServer.Request activation = rule.server.activations().get(0);
        // The body is type=0 for a device never activated before.
        assertEquals("type=0", activation.body);
        assertEquals("app1", activation.header("X-APPID"));

        // the decrypted config binds into SdkConfigModel: a nested object stays JSON text, unknown keys drop
        SdkConfigModel config = FFSDK.getSdkConfig(act);
        assertEquals("qq:1000", config.getCustomer());
        assertEquals("7", JsonUtils.getValue(config.getUpgrade(), "vercode"));
        assertEquals("", config.getSplash_screen());
        // A key absent from the served config reads back as null.
        assertNull(config.getQuit());
    }

    @Test
    public void missingPermissionsShowTheAuthorityDialog_closeFailsAndAgreeSucceeds() {
        FFSDK.ff_registerGame(act, "app1", FFSDK.SCREEN_PORTRAIT, true, true, init);
        Dialog d = shownDialog();
        assertTrue(d instanceof FFAuthorityDialog);
        assertEquals("权限说明", ((TextView) d.findViewById(ResourceUtil.getId(act, "ff_topbar_txt_title"))).getText().toString());
        // full screen: the layout fills the screen less the root margin on each side
        int margin = act.getResources().getDimensionPixelSize(ResourceUtil.getDimenId(act, "ff_root_margin_size"));
        assertEquals(FFSDK.screenW - 2 * margin, FFSDK.layoutW);

        // Closing reports onFailed once and closes the dialog, but activation still completes; the
        // second start relies on that.
        d.findViewById(ResourceUtil.getId(act, "ff_close_layout")).performClick();
        assertEquals(1, init.failed);
        assertFalse(d.isShowing());
        SdkServerRule.await(() -> SPUtil.getSP(act, Config.KEY_ACTIVATED, false));

        // a second start: activated before, so type=1; the player agrees
        FFSDK.ff_registerGame(act, "app1", FFSDK.SCREEN_PORTRAIT, true, init);
        d = shownDialog();
        d.findViewById(ResourceUtil.getId(act, "ff_btn_agree_btn")).performClick();
        assertEquals(1, init.success);
        assertFalse(d.isShowing());
        // Agreeing led to at least one permission request from the activity.
        assertTrue(shadowOf(act).getLastRequestedPermission().requestedPermissions.length > 0);
        SdkServerRule.await(() -> rule.server.activations().size() == 2);
        assertEquals("type=1", rule.server.activations().get(1).body);
    }

    @Test
    public void theSplashShowsTheImageTheConfigNames() throws Exception {
        File png = tmp.newFile("splash.png");
        // A 120-pixel-wide picture, so its width tells it apart from the logo placeholder.
        ImageIO.write(new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB), "png", png);
        // stored by a former start and served again (the splash reads it while this start fetches)
        String config = "{\"splash_screen\":\"file:\\/\\/" + png.getPath().replace("/", "\\/") + "\"}";
        FFSDK.setSdkConfig(act, config);
        rule.server.setConfig(config);
        // without allow the splash shows though no permission is granted
        FFSDK.ff_registerGame(act, "app1", FFSDK.SCREEN_LANDSCAPE, false, init);
        ImageView splash = shownDialog().findViewById(ResourceUtil.getId(act, "ff_img_splash"));
        // The picture arrives later than the dialog, so the test waits until the view's drawable
        // is 120 pixels wide.
        SdkServerRule.await(() -> splash.getDrawable().getIntrinsicWidth() == 120);
    }

    @Test
    public void handshakeGetsATokenAndSharedKeyThenRunsTheWorker() {
        Worker w = new Worker();
        FFSDK.my_handshake(act, w);
        SdkServerRule.await(w::called);
        assertEquals("0", w.code());
        assertFalse(Config.TOKEN.isEmpty());
        // The shared key is 16 characters long.
        assertEquals(16, Config.RANDOM_KEY.length());
        // TIME_STAMP is in seconds and within a minute of this machine's clock.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Config.TIME_STAMP) < 60);

        // with a session the worker runs at once, on the same token
        String token = Config.TOKEN;
        Worker again = new Worker();
        FFSDK.my_handshake(act, again);
        // Asserted without waiting: with a session in place, the worker runs before my_handshake
        // returns.
        assertEquals("0", again.code());
        assertEquals(token, Config.TOKEN);
    }

    @Test
    public void theWorkersDataHoldsTheTokenAsJson() throws Exception {
        // a token of digits: the handshake's reply, then the session already there
        Config.RANDOM_KEY = "0123456789abcdef";
        // A reply with code "0" and the token JSON encrypted with the shared key.
        Map<String, String> reply = new HashMap<>();
        reply.put("code", "0");
        reply.put("data", AESUtil.getInstance().Encrypt("{\"token\":\"0123456789\",\"timestamp\":1}", Config.RANDOM_KEY));
        Worker w = new Worker();
        // onSuccess is called directly, with no network involved.
        new TokenRequest(null, "", "", w, new HashMap<>()).onSuccess(reply);
        // The token comes back as the text "0123456789"; read as a number it would lose its
        // leading 0 and become 123456789.
        assertEquals("0123456789", JsonUtils.getValue((String) ((Map<?, ?>) w.map).get("data"), "token"));

        Worker again = new Worker();
        FFSDK.my_handshake(act, again);
        assertEquals("0123456789", JsonUtils.getValue((String) ((Map<?, ?>) again.map).get("data"), "token"));
    }

    @Test
    public void aKeyWithFormCharactersAndUtf8TextAgreeWithTheServer() throws Exception {
        // An echo route that uses DES3 and answers with the body plus "!".
        rule.server.route("/test/echo", SdkServer.Crypt.DES3, req -> req.ok(req.body + "!"));
        // A 16-character key full of &, %, = and #, characters that change meaning in a form body
        // unless they are encoded.
        Config.RANDOM_KEY = "a&b%c=d#e!f@g$h^";
        Worker w = new Worker();
        // RSA("randkey=" + key) out, AES(token) back
        new HandshakeRequest(RequestConstant.getPublickeyUrl(), "", w, new HashMap<>()).run();
        SdkServerRule.await(w::called);
        assertEquals("0", w.code());

        AtomicReference<String> reply = new AtomicReference<>();
        // UTF-8 text with a space, = and & is encrypted with the shared key.
        new FFPostRequest(Config.WEB_DOMAIN + Config.SDK_VER + "/test/echo", DESUtil.des3encrypt("角色 名=1&x", Config.RANDOM_KEY)) {
            @Override
            protected void onSuccess(Map<?, ?> map) {
                reply.set((String) map.get("data"));
            }
        }.run();
        // The reply decrypts to the text plus "!" only if both sides used the same key and
        // encoding.
        assertEquals("角色 名=1&x!", DESUtil.des3decrypt(reply.get(), Config.RANDOM_KEY));
    }

    @Test
    public void aFailedOrRefusedHandshakeResetsTheKeyAndHandsTheFailureOn() {
        // a public key the client cannot use: the server refuses the handshake (1002)
        AtomicReference<String> keyAsked = new AtomicReference<>();
        // Replaces the public-key route with one that hands out text that is not a key, and
        // records the shared key at the moment it was asked.
        rule.server.route("/basic/pubkey", SdkServer.Crypt.NONE, req -> {
            keyAsked.set(Config.RANDOM_KEY);
            return SdkServer.reply("0", "ok", "{\"pubkey\":\"not a key\"}");
        });
        Worker refused = new Worker();
        FFSDK.my_handshake(act, refused);
        SdkServerRule.await(refused::called);
        assertEquals(SdkServer.CODE_BAD_BODY, refused.code());
        assertEquals("", Config.TOKEN);
        // After the refusal, the shared key differs from the one used for the attempt.
        assertNotEquals(keyAsked.get(), Config.RANDOM_KEY);

        // no server: the worker gets no reply at all
        rule.server.stop();
        Worker failed = new Worker();
        FFSDK.my_handshake(act, failed);
        SdkServerRule.await(failed::called);
        // With no server, the worker is called with null instead of a map.
        assertNull(failed.map);
        assertEquals("", Config.TOKEN);
    }

    @Test
    public void anUnknownTokenIsRefusedWith1001() {
        // A token the server never issued, plus a key so the request can still be encrypted.
        Config.TOKEN = "stale";
        Config.RANDOM_KEY = "0123456789abcdef";
        Worker w = new Worker();
        FFSDK.ff_getLoginhistory(act, w);
        SdkServerRule.await(w::called);
        assertEquals(SdkServer.CODE_UNKNOWN_TOKEN, w.code());
    }
}
