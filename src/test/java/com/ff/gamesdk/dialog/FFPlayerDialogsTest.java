/*
 * Tests the FFSDK entry points that open dialogs around a signed-in player: notices, the real-name
 * check, phone binding, password setup, the play-time reminder, quit, account switch, role
 * reporting and the web dialog. logIn sets up a session without the login dialog. It waits for the
 * handshake, logs the account in on the server under Config.TOKEN, and saves the account both
 * through FFSDK.setAccount and under KEY_ACCOUNT. Tests take the latest dialog from shown(), click
 * and type by resource name, then check toasts, server account fields and stored preferences.
 * tearDown clears the static switch callback and the recorded killed processes, since several
 * tests trigger process kills or switch handling.
 */
package com.ff.gamesdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.SdkServerRule;
import com.ff.gamesdk.callback.FFQuitCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.model.FFAccountModel;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.SPUtil;
import com.ff.gamesdk.widget.EditWidgetView;
import com.ff.gamesdk.widget.TopBarView;
import com.ff.sdkserver.Accounts;
import com.ff.sdkserver.PlayerApi;
import com.pritarex.ice.mi.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The player's dialogs after (and around) sign-in, driven as the player does, against the SDK server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FFPlayerDialogsTest {
    @Rule
    public final SdkServerRule rule = new SdkServerRule();
    private PlayerApi player;
    private Activity act;

    @Before
    public void setUp() {
        player = new PlayerApi(rule.server);
        act = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        FFSDK.ff_switch_callback = null;
        act.finish();
        ShadowProcess.clearKilledProcesses();
    }

    /** A session on the server for the account (as after a sign-in) and the account saved as the login dialog saves it. */
    private FFAccountModel logIn(Map<String, String> account) {
        AtomicBoolean shaken = new AtomicBoolean();
        // The handshake reply is awaited first because the server session below is keyed by
        // Config.TOKEN.
        FFSDK.my_handshake(act, reply -> shaken.set(true));
        SdkServerRule.await(shaken::get);
        rule.server.accounts.login(Config.TOKEN, account);
        // The model is bound from the server's JSON for the account, the same data a real login
        // returns.
        FFAccountModel model = JsonUtils.bindData(Accounts.json(account), FFAccountModel.class);
        FFSDK.setAccount(act, model);
        // The account is also written to KEY_ACCOUNT because tests read fields such as bindidcard
        // and bindphone back from that preference.
        SPUtil.setSP(act, "KEY_ACCOUNT", model.getJsonStr());
        return model;
    }

    private static Dialog shown() {
        // Calls await with a condition that is true at once, then reads the latest dialog; click()
        // does the same after each press.
        SdkServerRule.await(() -> true);
        return ShadowDialog.getLatestDialog();
    }

    private <T extends View> T view(Dialog d, String id) {
        return d.findViewById(ResourceUtil.getId(act, id));
    }

    private String title(Dialog d) {
        TopBarView bar = view(d, "ff_top_bar_view");
        return bar == null ? null : bar.getFf_topbar_txt_title().getText().toString();
    }

    private void click(Dialog d, String id) {
        view(d, id).performClick();
        SdkServerRule.await(() -> true);
    }

    private void type(Dialog d, String id, String text) {
        this.<EditWidgetView>view(d, id).getFf_edit_text_view().setText(text);
    }

    private String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns null, not "", when no toast has been shown, so toast comparisons put the
        // expected literal first.
        return t == null ? null : ((TextView) t.getView().findViewById(ResourceUtil.getId(act, "tv_content_default"))).getText().toString();
    }


    @Test
    public void gameNoticeLeadsToLoginAndPlayerNoticeShowsItsPageAfterLogin() {
        // With a game_notice in the SDK config, ff_loginView shows that notice before the login
        // dialog.
        FFSDK.setSdkConfig(act, "{\"game_notice\":{\"title\":\"开服公告\",\"url\":\"http://127.0.0.1/game\"}}");
        Map<String, String> a = rule.server.accounts.create("hero1", "pw1234", "13800000000");
        // With bindidcard and a phone set, the login has no real-name or phone follow-up, so the
        // player notice comes next.
        a.put("bindidcard", "1");
        player.setNotice("活动公告", "http://127.0.0.1/player");
        List<Map<String, String>> logins = new ArrayList<>();
        FFSDK.ff_loginView(act, (code, msg, data) -> logins.add(data));

        FFNoticeDialog notice = (FFNoticeDialog) shown();
        assertEquals("开服公告", title(notice));
        assertEquals("http://127.0.0.1/game", shadowOf(notice.ff_web_show).getLastLoadedUrl());
        // a page on another site that the notice links to gets no bridge
        assertSame(notice, shadowOf(notice.ff_web_show).getJavascriptInterface("ffsdk"));
        shadowOf(notice.ff_web_show).getWebViewClient().shouldOverrideUrlLoading(notice.ff_web_show, "https://forum.example/t/2");
        assertNull(shadowOf(notice.ff_web_show).getJavascriptInterface("ffsdk"));
        click(notice, "ff_close_layout");
        assertFalse(notice.isShowing());
        // Closing the game notice leads on to the login dialog's account page.
        SdkServerRule.await(() -> shown() instanceof FFLoginDialog && "账号登录".equals(title(shown())));

        // sign in on the login dialog: all bound, so its follow-up asks for the player notice
        Dialog login = shown();
        type(login, "ff_account_widget_view", "hero1");
        type(login, "ff_ps_widget_view", "pw1234");
        click(login, "ff_btn_enter");
        // The second condition tells the new player notice apart from the closed game notice.
        SdkServerRule.await(() -> shown() instanceof FFNoticeDialog && shown() != notice);
        FFNoticeDialog playerNotice = (FFNoticeDialog) shown();
        assertEquals("活动公告", title(playerNotice));
        assertEquals("http://127.0.0.1/player", shadowOf(playerNotice.ff_web_show).getLastLoadedUrl());
        click(playerNotice, "ff_close_layout");
        assertFalse(playerNotice.isShowing());
        // Exactly one login callback reaches the game, carrying the account's user_game_id.
        assertEquals(1, logins.size());
        assertEquals(a.get("user_game_id"), logins.get(0).get("userid"));
    }

    @Test
    public void payBeforeRealNameAsksForItAndSavesTheRealNamedAccount() {
        Map<String, String> a = rule.server.accounts.create("hero2", "pw1234", null);
        logIn(a);
        // Paying while the account is not real-named opens the authenticate dialog.
        FFSDK.ff_payView(act, "o1", "宝石", "6", "", null);
        Dialog auth = shown();
        assertTrue(auth instanceof FFAuthenticateDialog && auth.isShowing());
        assertEquals("实名认证", title(auth));

        click(auth, "ff_btn_complate_btn");
        // An empty name is rejected locally with a toast.
        assertEquals("请输入真实姓名", toast());
        type(auth, "ff_realname_widget_view", "张三");
        // A five-digit ID number is rejected and the dialog stays open.
        type(auth, "ff_identity_card_widget_view", "12345");
        click(auth, "ff_btn_complate_btn");
        SdkServerRule.await(() -> "姓名或身份证号码不正确".equals(toast()));
        assertTrue(auth.isShowing());

        type(auth, "ff_identity_card_widget_view", "11010519491231002X");
        click(auth, "ff_btn_complate_btn");
        SdkServerRule.await(() -> !auth.isShowing());
        assertEquals("实名认证成功", toast());
        // Success sets bindidcard to "1" both on the server account and in the saved KEY_ACCOUNT
        // JSON.
        assertEquals("1", a.get("bindidcard"));
        assertEquals("1", JsonUtils.getValue(SPUtil.getSP(act, "KEY_ACCOUNT", ""), "bindidcard"));
    }

    @Test
    public void skippingRealNameEndsTheGame() {
        FFSDK.ff_showAuthenticateDialog(act);
        Dialog auth = shown();
        // refusingExit wraps the skip click; afterwards the activity must be finishing and the
        // process recorded as killed.
        SdkServerRule.refusingExit(() -> view(auth, "ff_btn_skip_btn").performClick());
        assertTrue(act.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void bindPhoneSendsACodeAndBindsWithIt() {
        Map<String, String> a = rule.server.accounts.create("hero3", "pw1234", null);
        FFSDK.ff_showBindPhoneDialog(act, logIn(a));
        Dialog d = shown();
        assertEquals("安全提醒", title(d));
        click(d, "ff_btn_bind_ok");
        // The reminder and the binding form are two pages of the same dialog.
        assertEquals("绑定手机", title(d));

        type(d, "ff_account_widget_view", "13900000001");
        TextView send = this.<EditWidgetView>view(d, "ff_msg_widget_view").getFf_right_text_view();
        send.performClick();
        SdkServerRule.await(() -> "验证码已发送".equals(toast()));
        assertTrue(d.isShowing());
        // The send button counts down from 59, as on the login dialog.
        assertEquals("59", send.getText().toString().trim());
        String code = rule.server.accounts.code("13900000001");
        // A code certain to differ from the real one: "111111" if the real code is "000000",
        // otherwise "000000".
        type(d, "ff_msg_widget_view", code.equals("000000") ? "111111" : "000000");
        click(d, "ff_btn_bind_complate");
        SdkServerRule.await(() -> "验证码错误".equals(toast()));
        assertTrue(d.isShowing());

        type(d, "ff_msg_widget_view", code);
        click(d, "ff_btn_bind_complate");
        SdkServerRule.await(() -> !d.isShowing());
        assertEquals("手机绑定成功", toast());
        assertEquals("13900000001", a.get("phone"));
        // Binding stores the phone on the server and sets bindphone to "1" in the saved account.
        assertEquals("1", JsonUtils.getValue(SPUtil.getSP(act, "KEY_ACCOUNT", ""), "bindphone"));
    }

    @Test
    public void bindPhoneDialogStopsWatchingTheSmsInboxWhenClosed() {
        Map<String, String> a = rule.server.accounts.create("hero8", "pw1234", null);
        Uri inbox = Uri.parse("content://sms/");
        FFSDK.ff_showBindPhoneDialog(act, logIn(a));
        Dialog d = shown();
        // While shown, the dialog has exactly one content observer on the SMS inbox; closing it
        // must leave none.
        assertEquals(1, shadowOf(act.getContentResolver()).getContentObservers(inbox).size());
        click(d, "ff_close_layout");
        assertFalse(d.isShowing());
        assertTrue(shadowOf(act.getContentResolver()).getContentObservers(inbox).isEmpty());
    }

    @Test
    public void setPasswordNeedsTheSameTwiceAndSetsIt() {
        // The account has only a phone, with no name or password, which is the case this dialog
        // serves.
        Map<String, String> a = rule.server.accounts.create(null, null, "13700000002");
        FFSDK.ff_showSetPasswordDialog(act, logIn(a));
        Dialog d = shown();
        assertEquals("设置密码", title(d));
        type(d, "ff_account_widget_view", "newpass1");
        type(d, "ff_ps_widget_view", "newpass2");
        click(d, "ff_btn_enter_reset_save");
        SdkServerRule.await(() -> "两次输入的密码不一致".equals(toast()));
        assertTrue(d.isShowing());

        type(d, "ff_ps_widget_view", "newpass1");
        click(d, "ff_btn_enter_reset_save");
        SdkServerRule.await(() -> !d.isShowing());
        assertEquals("密码设置成功", toast());
        assertTrue(rule.server.accounts.passwordMatches(a, "newpass1", null));
    }

    @Test
    public void timerShowsTheRemindWhoseButtonsAuthenticateCloseOrQuit() {
        Map<String, String> a = rule.server.accounts.create("hero4", "pw1234", null);
        // The reminder text and the close flag are taken from the logged-in server account.
        a.put("remind_memo", "您今天已游戏1小时，请实名认证");
        a.put("remind_close", "yes");
        logIn(a);
        FFSDK.ff_startTimer(act, 60);
        // With a 60-second timer, nothing shows after 59 seconds, and the reminder appears on the
        // 60th.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(ShadowDialog.getLatestDialog() instanceof FFInformNotcieDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog remind = shown();
        assertTrue(remind instanceof FFInformNotcieDialog && remind.isShowing());
        assertEquals("您今天已游戏1小时，请实名认证", this.<TextView>view(remind, "ff_inform_content").getText().toString());
        // Showing the reminder stores "0" under KEY_REMIND_TIME.
        assertEquals("0", SPUtil.getSP(act, "KEY_REMIND_TIME", ""));
        // The authenticate button closes the reminder and opens the authenticate dialog.
        click(remind, "ff_btn_auth_btn");
        assertFalse(remind.isShowing());
        assertTrue(shown() instanceof FFAuthenticateDialog);

        // the close button reports to the game's callback
        int[] heard = {-1, -1};
        // The static quit callback records what the close button reports: MSG_SDK_QUIT with
        // MSG_SUCCESS.
        FFInformNotcieDialog.setFFQuitCallback(new FFQuitCallback() {
            public void onQuit() {
            }

            public void msg(int what, int code, String msg) {
                heard[0] = what;
                heard[1] = code;
            }
        });
        FFSDK.ff_showInformNoticeDialog(act);
        Dialog again = shown();
        click(again, "ff_close_layout");
        assertFalse(again.isShowing());
        assertEquals(FFSDK.MSG_SDK_QUIT, heard[0]);
        assertEquals(FFSDK.MSG_SUCCESS, heard[1]);

        FFSDK.ff_showInformNoticeDialog(act);
        Dialog last = shown();
        // The leave-game button ends the game in the same way as skipping the real-name check.
        SdkServerRule.refusingExit(() -> view(last, "ff_btn_out_game_btn").performClick());
        assertTrue(act.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void quitDialogShowsTheQuitLinkAndQuitsOrKeepsPlaying() {
        FFSDK.setSdkConfig(act, "{\"quit\":{\"img\":\"drawable://" + ResourceUtil.getDrawableId(act, "ff_logo_bg") + "\",\"url\":\"http://127.0.0.1/more\"}}");
        int[] quits = {0};
        FFSDK.ff_outView(act, () -> quits[0]++);
        Dialog d = shown();
        // The image is set after the dialog shows, so the test waits for it before clicking.
        SdkServerRule.await(() -> this.<android.widget.ImageView>view(d, "ff_img_out").getDrawable() != null);
        click(d, "ff_img_out");
        Intent link = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1/more", link.getDataString());
        click(d, "ff_btn_while_play_btn");
        assertFalse(d.isShowing());
        // Keep playing closes the dialog without calling the quit callback; the leave button below
        // calls it exactly once.
        assertEquals(0, quits[0]);

        FFSDK.ff_outView(act, () -> quits[0]++);
        Dialog again = shown();
        click(again, "ff_btn_out_game_btn");
        assertFalse(again.isShowing());
        assertEquals(1, quits[0]);
    }

    @Test
    public void switchAccountLogsOutAndTellsTheGame() {
        Map<String, String> a = rule.server.accounts.create("hero5", "pw1234", null);
        logIn(a);
        // The token is kept so the test can check afterwards that the server session was removed.
        String token = Config.TOKEN;
        int[] heard = {-1};
        List<String> logins = new ArrayList<>();
        // the game shows its login at once: the login dialog, not the old account
        FFSDK.ff_setSwitchAccountCallback((code, msg, data) -> {
            heard[0] = code;
            FFSDK.ff_loginView(act, (c, m, d) -> logins.add(d.get("userid")));
        });
        FFSDK.ff_switchAccount(act);
        assertEquals(0, heard[0]);
        assertEquals(0, logins.size());
        assertTrue(shown() instanceof FFLoginDialog);
        // The default "x" makes the check require the key to be present and emptied, not merely
        // missing.
        SdkServerRule.await(() -> !FFSDK.isLogin && "".equals(SPUtil.getSP(act, "KEY_USER_USER_GAME_ID", "x")) && Config.TOKEN.isEmpty());
        assertNull(rule.server.accounts.session(token));
    }

    @Test
    public void roleIsReportedWhenLoggedInAndLoginOpensFirstWhenNot() {
        Map<String, String> a = rule.server.accounts.create("hero6", "pw1234", null);
        logIn(a);
        FFSDK.ff_setGameArea(act, "s1", "一区", "剑客", "r1", "10", "战士", "900", "50", "e1", "x");
        SdkServerRule.await(() -> player.roles().size() == 1);
        Map<String, String> role = player.roles().get(0);
        // Argument order is areaid, area, role, roleid, level, job, power, money, ext and a tenth
        // value. So s1 is reported as areaid and 一区 as area, while xuid is the account's
        // user_game_id and not the "x" argument.
        assertEquals("一区|剑客|r1|10|s1|战士|900|50|e1|" + a.get("user_game_id"), String.join("|", role.get("area"), role.get("role"),
                role.get("roleid"), role.get("level"), role.get("areaid"), role.get("job"), role.get("power"), role.get("money"), role.get("ext"), role.get("xuid")));
        // The getters return the values from the last report.
        assertEquals("一区|剑客|10|战士", String.join("|", FFSDK.ff_getGameArea(), FFSDK.ff_getGameRole(), FFSDK.ff_getGameLevel(), FFSDK.ff_getGameJob()));

        FFSDK.setAccount(act, null);
        // Without an account, the report is not sent (still one role), but the new area is kept
        // and the login dialog opens.
        FFSDK.ff_setGameArea(act, "s2", "二区", "剑客", "r1", "11", "战士", "900", "50", "", "x");
        assertTrue(shown() instanceof FFLoginDialog);
        assertEquals(1, player.roles().size());
        assertEquals("二区", FFSDK.ff_getGameArea());

        // the player signs in there, switches account, and the same dialog shows again for the next report
        a.put("bindidcard", "1");
        a.put("phone", "13800000006");
        View entered = signIn(null, "hero6");
        // The report made before sign-in is sent once the player signs in, giving the second role.
        SdkServerRule.await(() -> player.roles().size() == 2);
        FFSDK.ff_switchAccount(act);
        SdkServerRule.await(() -> !FFSDK.isLogin && "".equals(SPUtil.getSP(act, "KEY_USER_USER_GAME_ID", "x")) && Config.TOKEN.isEmpty());
        FFSDK.ff_setGameArea(act, "s3", "三区", "剑客", "r1", "12", "战士", "900", "50", "", "x");
        // Passing the earlier button makes signIn wait for a freshly built login dialog rather
        // than the one already used.
        signIn(entered, "hero6");
        SdkServerRule.await(() -> player.roles().size() == 3);
        assertEquals("三区|12", player.roles().get(2).get("area") + "|" + player.roles().get(2).get("level"));
    }

    /** Signs in on the login dialog once its enter button is not the one pressed before; returns the button. */
    private View signIn(View before, String account) {
        // shown() is called anew in each check so the wait follows whichever dialog is currently
        // the latest.
        SdkServerRule.await(() -> shown() instanceof FFLoginDialog && view(shown(), "ff_btn_enter") != null && view(shown(), "ff_btn_enter") != before);
        Dialog login = shown();
        type(login, "ff_account_widget_view", account);
        type(login, "ff_ps_widget_view", "pw1234");
        View enter = view(login, "ff_btn_enter");
        enter.performClick();
        return enter;
    }

    @Test
    public void webDialogLoadsTheUrlAnswersItsPageAndRestartRelaunchesTheGame() throws Exception {
        logIn(rule.server.accounts.create("hero7", "pw1234", null));
        FFSDK.ff_showWebDialog(act, "http://127.0.0.1/help");
        FFWebDialog d = (FFWebDialog) shown();
        WebView web = view(d, "ff_web_show");
        assertEquals("http://127.0.0.1/help", shadowOf(web).getLastLoadedUrl());
        // The bridge object is the dialog itself; ff_request with "basic" answers by evaluating
        // apiCallback with the callback name and the config JSON in a template literal.
        FFWebDialog bridge = (FFWebDialog) shadowOf(web).getJavascriptInterface("ffsdk");
        bridge.ff_request("basic", "", "onConfig");
        SdkServerRule.await(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("apiCallback('onConfig',`{"));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("game_notice"));
        // a page on another site that the help page links to gets no bridge
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://forum.example/t/1");
        assertEquals("https://forum.example/t/1", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getJavascriptInterface("ffsdk"));
        // A page start for the same host restores the bridge after the visit to the other site
        // removed it.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://127.0.0.1/help#faq", null);
        assertSame(d, shadowOf(web).getJavascriptInterface("ffsdk"));
        // ff_closeWeb from the page closes the dialog.
        bridge.ff_closeWeb();
        SdkServerRule.await(() -> !d.isShowing());

        // Restarting starts MainActivity and finishes the current activity.
        FFSDK.ff_restartGame(act);
        Intent restart = shadowOf(act).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(act.isFinishing());
    }
}
