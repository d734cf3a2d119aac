/*
 * Logs a returning player in against SdkServerRule's fake server, then drives the float icon
 * through QTMIViewManager's static fields using made-up touch events and main-looper time. login
 * stores a server-known account, sends the same config to the server and to the SDK, clears the
 * cached login dialog, and polls until FFSDK.isLogin turns true, because the icon appears only
 * after that. All tests share that static state (mMark, markParams, state, mFloatWindowBigView),
 * so removeIcon destroys the icon and clears the dialog after each one. Slides and hides run on
 * the main looper, so position checks come only after run has moved its clock forward.
 */
package com.ff.gamesdk.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.SdkServerRule;
import com.ff.gamesdk.activity.FFWebActivity;
import com.ff.gamesdk.model.FFAccountModel;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.ResourceUtil;
import com.google.gson.Gson;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The float menu that a login with config suspend.judge "1" puts on the game's screen. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {
    @Rule
    public SdkServerRule rule = new SdkServerRule();
    private Activity act;

    /** A player who played before starts the game: the login dialog signs the saved account in again. */
    private void login(String judge) {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // The account is created in the fake server's store, turned into JSON with Gson and bound
        // back into FFAccountModel, so the saved account is one the server will accept.
        FFSDK.setAccount(act, JsonUtils.bindData(new Gson().toJson(rule.server.accounts.create("player1", "pw123456", null)), FFAccountModel.class));
        FFSDK.isLogin = false;
        String config = "{\"suspend\":{\"judge\":\"" + judge + "\",\"suspend\":[{\"icon\":\"1\",\"name\":\"账号\",\"link\":\"http://127.0.0.1/account\"},"
                + "{\"icon\":\"4\",\"name\":\"关闭\",\"link\":\"http://close\"}]}}";
        rule.server.setConfig(config);
        FFSDK.setSdkConfig(act, config);
        // Clearing the cached dialog makes ff_loginView build a new one instead of reusing one
        // left by an earlier test.
        ReflectionHelpers.setStaticField(FFSDK.class, "ffLoginDialog", null);
        FFSDK.ff_loginView(act, (code, msg, data) -> { });
        // Up to 200 rounds of 50 ms of looper clock, 10 s in all, for the login to finish; the
        // extra 500 ms afterwards lets the icon appear.
        for (int i = 0; i < 200 && !FFSDK.isLogin; i++) {
            run(50);
        }
        run(500);
    }

    /** Runs the main looper for ms of its clock, giving the request threads a moment. */
    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            // Idling the looper does not run background threads, so this short real sleep gives
            // request threads time to post their results before the next idle.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void touch(int action, int x, int y) {
        // x and y go straight into the event as raw coordinates; tap adds 10 to markParams so the
        // touch lands inside the icon wherever it currently sits.
        QTMIViewManager.mMark.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void tap() {
        int x = QTMIViewManager.markParams.x + 10, y = QTMIViewManager.markParams.y + 10;
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        run(50);
    }

    /** The menu entry showing the text, clicked. */
    private static void click(String text) {
        // mFloatWindowBigView is set only while the menu is open, so click must follow a tap.
        ViewGroup plate = QTMIViewManager.mFloatWindowBigView.findViewById(ResourceUtil.getId(QTMIViewManager.act, "ff_float_plate"));
        for (int i = 0; i < plate.getChildCount(); i++) {
            View item = plate.getChildAt(i);
            TextView label = item.findViewById(ResourceUtil.getId(QTMIViewManager.act, "ff_float_item_txt"));
            if (label != null && text.equals(label.getText().toString())) {
                item.performClick();
                run(50);
                return;
            }
        }
        // Fails loudly when no entry carries the text, so a renamed entry cannot let the test pass
        // without clicking anything.
        throw new AssertionError("no menu item " + text);
    }

    @After
    public void removeIcon() {
        QTMIViewManager.doDestroyMI();
        ReflectionHelpers.setStaticField(FFSDK.class, "ffLoginDialog", null);
    }

    @Test
    public void loginShowsIconThatDragsSnapsAndOpensTheConfiguredMenu() {
        login("1");
        assertTrue(QTMIViewManager.mMark.isAttachedToWindow());
        assertEquals(QTMIViewManager.STATE_NORMAL, QTMIViewManager.state);
        // A fresh icon starts at the left edge.
        assertEquals(0, QTMIViewManager.markParams.x);

        // dragged past the middle and let go: it slides to the right edge
        int y = QTMIViewManager.markParams.y + 10;
        // The finger goes from x 10 to 300, and the window follows one for one, so markParams.x
        // reads 300 − 10 = 290 before any snapping.
        touch(MotionEvent.ACTION_DOWN, 10, y);
        touch(MotionEvent.ACTION_MOVE, 150, y + 20);
        touch(MotionEvent.ACTION_MOVE, 300, y + 40);
        touch(MotionEvent.ACTION_UP, 300, y + 40);
        assertEquals(290, QTMIViewManager.markParams.x);
        run(1000);
        // 300 is past the middle, so after a second of animation the icon is expected flush with
        // the right edge at maxRight − width.
        assertEquals(QTMIViewManager.maxRight - QTMIViewManager.width, QTMIViewManager.markParams.x);
        // The touch began 10 below the icon's top and moved 40 down, so the new top is (y − 10) +
        // 40 = y + 30, and the slide keeps that height.
        assertEquals(y + 30, QTMIViewManager.markParams.y);

        tap();
        assertTrue(QTMIViewManager.mFloatWindowBigView.isAttachedToWindow());
        click("账号");
        Intent web = shadowOf(act.getApplication()).getNextStartedActivity();
        assertEquals(FFWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/account", web.getStringExtra("url"));
        // Opening the page closes the menu and clears the static field.
        assertNull(QTMIViewManager.mFloatWindowBigView);

        // the web page closed (FFWebActivity.onDestroy): the icon is back, half hidden at its edge
        FFSDK.setMIShow(true);
        run(1000);
        // After the idle time the icon is expected to tuck away half its width at the edge.
        assertEquals(QTMIViewManager.STATE_HIDE, QTMIViewManager.state);
        assertEquals(QTMIViewManager.width / 2, QTMIViewManager.markParams.width);
        // hidden while an SDK dialog shows; shown again only for a logged-in player
        FFSDK.setMIShow(false);
        run(50);
        // STATE_HIDE_ALL collapses the window to width 0.
        assertEquals(QTMIViewManager.STATE_HIDE_ALL, QTMIViewManager.state);
        assertEquals(0, QTMIViewManager.markParams.width);
        FFSDK.isLogin = false;
        FFSDK.setMIShow(true);
        run(1000);
        // With isLogin false, asking to show leaves it fully hidden.
        assertEquals(QTMIViewManager.STATE_HIDE_ALL, QTMIViewManager.state);
        FFSDK.isLogin = true;
        FFSDK.setMIShow(true);
        run(1000);
        assertEquals(QTMIViewManager.STATE_HIDE, QTMIViewManager.state);
        tap();
        click("关闭");
        run(50);
        assertNull(QTMIViewManager.mMark);
    }

    @Test
    public void hidingTheShownIconCollapsesItsWindowAtOnce() {
        login("1");
        assertEquals(QTMIViewManager.STATE_NORMAL, QTMIViewManager.state);
        assertEquals(QTMIViewManager.width, QTMIViewManager.mMark.getWidth());
        FFSDK.setMIShow(false);
        run(50);
        assertEquals(QTMIViewManager.STATE_HIDE_ALL, QTMIViewManager.state);
        // Reads the view's own width, not only markParams, to show the window was laid out at
        // width 0 at once, with no animation to wait for.
        assertEquals(0, QTMIViewManager.mMark.getWidth());

        // a frame handled while there is no animation model stops without a crash
        QTMIAnim model = QTMIViewManager.mQTMIAnimModel;
        // Posts one ANIM_MI frame with no model, then puts the model back so later steps see the
        // original object.
        QTMIViewManager.mQTMIAnimModel = null;
        QTMIViewManager.sendMessage(QTMIViewManager.ANIM_MI);
        run(50);
        QTMIViewManager.mQTMIAnimModel = model;
    }

    @Test
    public void noIconWhenTheConfigDoesNotTurnItOn() {
        login("0");
        // Judge "0" still lets the login succeed, but no icon is created.
        assertTrue(FFSDK.isLogin);
        assertNull(QTMIViewManager.mMark);
    }
}
