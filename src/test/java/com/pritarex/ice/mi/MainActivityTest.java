/*
 * Checks MainActivity's start-up flow: the agreement dialog, sign-in from the mi.uid system
 * property, the WebView that shows the game, link routing, back-key exit and the JS-bridge
 * methods. mi.uid is set before every test and cleared after it, together with ShadowProcess's
 * kill record, so one test's state does not reach the next. start() builds the Activity and idles
 * the looper, press() clicks a dialog button and idles again so its handlers run, and
 * assertGameLoaded checks the visible WebView and the URL it loaded.
 */
package com.pritarex.ice.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void signIn() {
        // Every test starts signed in as u42 unless it clears the property itself.
        System.setProperty("mi.uid", "u42");
    }

    @After
    public void reset() {
        System.clearProperty("mi.uid");
        // Cleared so a later test's wasKilled check sees only its own kills.
        ShadowProcess.clearKilledProcesses();
    }

    private MainActivity start() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Idles so work queued during start-up, such as showing the agreement dialog, runs before
        // the test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    private AlertDialog agreement() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        // A button handler can queue more work, such as sign-in or a retry dialog, which idle runs
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertGameLoaded(MainActivity a) {
        WebView web = a.findViewById(R.id.WV_Id);
        assertEquals(View.VISIBLE, web.getVisibility());
        // The login background is hidden once the game is shown.
        assertEquals(View.GONE, a.findViewById(R.id.iv_login_bg).getVisibility());
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("u42", url.getQueryParameter("openId"));
        // random must be exactly six digits, e.g. 004213; five or seven digits fail the match.
        assertTrue(url.getQueryParameter("random").matches("\\d{6}"));
    }

    @Test
    public void firstStartShowsAgreementAndAgreeSignsIn() {
        MainActivity a = start();
        AlertDialog d = agreement();
        assertTrue(d.isShowing());
        assertEquals("用户协议与隐私协议", shadowOf(d).getTitle().toString());
        assertEquals("同意", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("拒绝", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.WV_Id).getVisibility());

        press(d, DialogInterface.BUTTON_POSITIVE);
        assertFalse(d.isShowing());
        assertGameLoaded(a);
        // Agreement is saved in the userAgreementResult preferences under a key of the same name,
        // the value laterStartSkipsTheDialog seeds.
        assertTrue(a.getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE).getBoolean("userAgreementResult", false));
    }

    @Test
    public void refuseEndsTheProcess() {
        start();
        press(agreement(), DialogInterface.BUTTON_NEGATIVE);
        // Refusing kills the process; ShadowProcess records the pid instead of ending the JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void laterStartSkipsTheDialog() {
        RuntimeEnvironment.getApplication().getSharedPreferences("userAgreementResult", Context.MODE_PRIVATE)
                .edit().putBoolean("userAgreementResult", true).commit();
        MainActivity a = start();
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertGameLoaded(a);
    }

    @Test
    public void signInFailureKeepsTheGameHidden() {
        // Without mi.uid, sign-in fails after the agreement is accepted.
        System.clearProperty("mi.uid");
        MainActivity a = start();
        press(agreement(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, a.findViewById(R.id.WV_Id).getVisibility());
    }

    @Test
    public void signInFailureOffersARetry() {
        System.clearProperty("mi.uid");
        MainActivity a = start();
        AlertDialog agreement = agreement();
        press(agreement, DialogInterface.BUTTON_POSITIVE);
        AlertDialog retry = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The retry is a second dialog, not the agreement shown again.
        assertNotSame(agreement, retry);
        assertTrue(retry.isShowing());
        assertEquals("登录失败，请重试", shadowOf(retry).getMessage().toString());

        // Setting the uid before pressing retry makes the second sign-in attempt succeed.
        System.setProperty("mi.uid", "u42");
        press(retry, DialogInterface.BUTTON_POSITIVE);
        assertGameLoaded(a);
    }

    private static WebResourceRequest request(String url) {
        // Minimal request for the WebResourceRequest overload of shouldOverrideUrlLoading; only
        // getUrl carries data, the other answers are fixed.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    @Test
    public void gameLinksStayInTheGameAndOtherLinksOpenInTheBrowser() {
        MainActivity a = start();
        press(agreement(), DialogInterface.BUTTON_POSITIVE);
        WebView web = a.findViewById(R.id.WV_Id);
        // The WebView is set to refuse mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        WebViewClient client = shadowOf(web).getWebViewClient();
        String game = "https://static.game-cdn.example/cq_ice_online/news.html";
        // A game-host https URL is loaded in the WebView itself, and true is returned so the
        // WebView does not load it a second time.
        assertTrue(client.shouldOverrideUrlLoading(web, request(game)));
        assertEquals(game, shadowOf(web).getLastLoadedUrl());

        // Other hosts go to a started Activity with the URL as its data, while the WebView's URL
        // stays the game page.
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://example.org/news")));
        assertEquals("https://example.org/news", shadowOf(a).getNextStartedActivity().getDataString());
        // Even on the game host, an http URL given to the string overload goes to an outside
        // Activity.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://static.game-cdn.example/x")); // before Android 7.0
        assertEquals("http://static.game-cdn.example/x", shadowOf(a).getNextStartedActivity().getDataString());
        assertEquals(game, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backAfterSignInExitsOnConfirm() {
        MainActivity a = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Before agreement, back does not kill the process.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        press(agreement(), DialogInterface.BUTTON_POSITIVE);
        // After sign-in, onKeyDown returns true and the process is killed without any further
        // button press in this test.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void jsBridgeCalls() {
        MainActivity a = start();
        // openNewWidow starts an ACTION_VIEW Intent carrying the URL.
        a.openNewWidow("https://example.org/news");
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/news", view.getDataString());

        // One role JSON feeds all three role calls; the test only requires that they return
        // without throwing.
        String role = "{\"guildName\":\"g\",\"viplevel\":1,\"roleCreateTime\":2,\"currTime\":3,\"zslv\":4,"
                + "\"actorid\":5,\"actorname\":\"hero\",\"uid\":\"u42\",\"userlevel\":6,\"serverid\":7,"
                + "\"userServer\":\"s7\",\"fightvalue\":\"99\",\"moneynum\":\"10\"}";
        a.enterGame(role);
        a.roleUp(role);
        a.createRole(role);
        // payPurch takes its own JSON with payid, amount, subject, ID and cpOrderNo; nothing is
        // asserted on its result.
        a.payPurch("{\"payid\":3,\"amount\":600,\"subject\":\"gems\",\"ID\":\"x1\",\"cpOrderNo\":\"o-1\"}");
    }
}
