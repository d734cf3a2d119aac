/*
 * Drives FFLoginDialog through FFSDK.ff_loginView the way a player would, with SdkServerRule
 * providing the server whose accounts, SMS codes and history the tests create and read back.
 * Helpers find views by resource name, type into EditWidgetView fields, click and then idle the
 * main looper, and poll with SdkServerRule.await for a top-bar title, a toast text or the game's
 * callback. The callback stores its data in result only when code is 0, so result stays null for
 * failed or pending logins. When a dialog already exists, open() finishes the Activity and builds
 * a new one, so a second open acts as a fresh start of the game.
 */
package com.ff.gamesdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.SdkServerRule;
import com.ff.gamesdk.model.FFAccountModel;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.widget.EditWidgetView;
import com.ff.gamesdk.widget.TopBarView;
import com.ff.sdkserver.Accounts;
import com.ff.sdkserver.PlayerApi;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login dialog driven as the player does, against the SDK server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FFLoginDialogTest {
    /**
     * The phone number used by every SMS flow; forgotPasswordThenLogin and resetPage also create
     * their accounts with it.
     */
    private static final String PHONE = "13800000001";
    @Rule
    public final SdkServerRule rule = new SdkServerRule();
    private Activity act;
    private FFLoginDialog dlg;
    private Map<String, String> result;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // Granting these permissions up front keeps the dialog off its permission page;
        // permissionPageRefuseOrAgree denies two of them to reach that page.
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        act.finish(); // the next test's ff_loginView builds a new dialog
    }

    /** The game's way in: ff_loginView, until the dialog shows a page; again in a new Activity, as after a restart. */
    private void open() {
        if (dlg != null) {
            act.finish();
            act = Robolectric.buildActivity(Activity.class).setup().get();
        }
        // Cleared on each open so that a login from an earlier dialog cannot satisfy a later
        // awaitLogin.
        result = null;
        FFSDK.ff_loginView(act, (code, msg, data) -> result = code == 0 ? data : null);
        // The dialog counts as open only once it is the latest dialog and its first page has set a
        // non-empty top-bar title.
        SdkServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof FFLoginDialog && !title().isEmpty());
        dlg = (FFLoginDialog) ShadowDialog.getLatestDialog();
    }

    private View view(String id) {
        return dlg.findViewById(ResourceUtil.getId(act, id));
    }

    private EditWidgetView field(String id) {
        return (EditWidgetView) view(id);
    }

    private String text(String id) {
        // Reads the inner edit text of an EditWidgetView; type() writes to the same inner view.
        return field(id).getFf_edit_text_view().getText().toString();
    }

    private void type(String id, String text) {
        field(id).getFf_edit_text_view().setText(text);
    }

    private void click(View v) {
        v.performClick();
        // Idling runs the handlers and messages the click posted, so a locally checked result,
        // such as the empty-password toast, can be asserted without waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(String id) {
        click(view(id));
    }

    private String title() {
        TopBarView bar = (TopBarView) ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(act, "ff_top_bar_view"));
        // Returns "" when the latest dialog has no top bar, so title() can be polled safely while
        // no page is showing.
        return bar == null ? "" : bar.getFf_topbar_txt_title().getText().toString();
    }

    private void awaitPage(String title) {
        SdkServerRule.await(() -> title.equals(title()));
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Reads the toast's custom view by the tv_content_default id and returns "" while no toast
        // has been shown.
        return t == null ? "" : ((TextView) t.getView().findViewById(ResourceUtil.getId(t.getView().getContext(), "tv_content_default"))).getText().toString();
    }

    private static void awaitToast(String text) {
        SdkServerRule.await(() -> text.equals(toast()));
    }

    private void awaitLogin(Map<String, String> account) {
        // Finds the server account by its "digital" field, whose value comes from the same account
        // map.
        awaitLogin("digital", account.get("digital"));
    }

    /** Until the game's callback has code 0; the userid it gets is that of the server's account whose field holds value. */
    private void awaitLogin(String field, String value) {
        SdkServerRule.await(() -> result != null);
        // The userid the game receives must be the user_game_id of the matching server account,
        // and FFSDK.isLogin must be set.
        assertEquals(rule.server.accounts.find(field, value).get("user_game_id"), result.get("userid"));
        assertTrue(FFSDK.isLogin);
    }

    /** Sends an SMS code from the code field's button and returns what the player reads off the SMS. */
    private String sendCode(String phone) {
        type("ff_account_widget_view", phone);
        // The send button is the code field's right-hand text view; the phone number must already
        // be typed into the account field.
        click(field("ff_msg_widget_view").getFf_right_text_view());
        awaitToast("验证码已发送");
        // The code is read back from the server's record for the phone, which stands in for
        // reading the SMS.
        return rule.server.accounts.code(phone);
    }

    private void login(String account, String passwd) {
        open();
        type("ff_account_widget_view", account);
        type("ff_ps_widget_view", passwd);
        click("ff_btn_enter");
    }

    private void logout() {
        // Clearing the saved account makes the next open start on the account page instead of
        // auto-login.
        FFSDK.setAccount(act, null);
    }

    @Test
    public void firstStartOpensTheAccountPage() {
        open();
        assertEquals("账号登录", title());
        assertEquals("", text("ff_account_widget_view"));
        // On a fresh start there is no history, so the history pop-up icon is hidden.
        assertEquals(View.GONE, field("ff_account_widget_view").getFf_img_login_pop().getVisibility());
    }

    @Test
    public void accountLogin() {
        Map<String, String> a = rule.server.accounts.create("alice", "pw1234", null);
        open();
        type("ff_account_widget_view", "alice");
        click("ff_btn_enter");
        assertEquals("请输入密码", toast());

        type("ff_ps_widget_view", "wrong");
        click("ff_btn_enter");
        // A wrong password keeps the dialog open and gives the game no code-0 callback.
        awaitToast("账号或密码错误");
        assertTrue(dlg.isShowing());
        assertNull(result);

        type("ff_ps_widget_view", "pw1234");
        click("ff_btn_enter");
        awaitLogin(a);
        assertFalse(dlg.isShowing());
        // A successful login saves the server's autokey with the account.
        assertEquals(a.get("autokey"), FFSDK.getAccount(act).getAutokey());
    }

    @Test
    public void quickStartCreatesAndRegisters() {
        // The name "taken" is created first so that registering under it fails with the "already
        // exists" toast.
        rule.server.accounts.create("taken", "x", null);
        open();
        click("ff_btn_fast_enter");
        awaitPage("快速游戏");
        String name = text("ff_account_widget_view");
        // The quick-start page fills in a name of "ff" plus six digits and an eight-digit
        // password.
        assertTrue(name.matches("ff\\d{6}") && text("ff_ps_widget_view").matches("\\d{8}"));

        type("ff_account_widget_view", "taken");
        click("ff_btn_enter_click_register");
        awaitToast("该账号已存在");

        type("ff_account_widget_view", name);
        click("ff_btn_enter_click_register");
        awaitLogin("account", name);
    }

    @Test
    public void phoneCodeLogin() {
        open();
        click("ff_plate_phone_enter");
        awaitPage("手机登录");
        String code = sendCode(PHONE);
        TextView send = field("ff_msg_widget_view").getFf_right_text_view();
        // Right after sending, the button shows a countdown of "59" and is not clickable; after 60
        // seconds of idling it shows its original label again and is clickable.
        assertEquals("59", send.getText().toString().trim());
        assertFalse(send.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isClickable());

        // Picks a code certain to differ from the real one: "000001" if the real code is "000000",
        // otherwise "000000".
        type("ff_msg_widget_view", code.equals("000000") ? "000001" : "000000");
        click("ff_btn_enter_phone");
        awaitToast("验证码错误");
        type("ff_msg_widget_view", code);
        click("ff_btn_enter_phone");
        awaitLogin("phone", PHONE);
    }

    @Test
    public void phoneRegister() {
        open();
        click("ff_btn_fast_enter");
        awaitPage("快速游戏");
        // Phone registration is reached from the quick-start page, not from the account page.
        click("ff_plate_phone_click_register");
        awaitPage("手机注册");
        type("ff_msg_widget_view", sendCode(PHONE));
        type("ff_ps_widget_view", "p&ss+1");
        click("ff_btn_enter_register_phone");
        awaitLogin("phone", PHONE);
        // The password contains & and +, and the server must hold exactly that password.
        assertTrue(rule.server.accounts.passwordMatches(rule.server.accounts.find("phone", PHONE), "p&ss+1", null));
    }

    @Test
    public void forgotPasswordThenLogin() {
        Map<String, String> a = rule.server.accounts.create("carol", "old111", PHONE);
        open();
        // The forgot-password link is the password field's right-hand text view.
        click(field("ff_ps_widget_view").getFf_right_text_view());
        awaitPage("找回密码");
        type("ff_msg_widget_view", sendCode(PHONE));
        type("ff_pd_widget_view", "new222");
        click("ff_btn_enter_retrieve_ps");
        awaitToast("密码已重置，请用新密码登录");
        // After the reset toast, the dialog returns to the account page, where the new password
        // works.
        awaitPage("账号登录");

        type("ff_account_widget_view", "carol");
        type("ff_ps_widget_view", "new222");
        click("ff_btn_enter");
        awaitLogin(a);
    }

    @Test
    public void resetPage() {
        Map<String, String> a = rule.server.accounts.create("dave", "old111", PHONE);
        FFAccountModel saved = new FFAccountModel();
        saved.setPhone(PHONE);
        // The saved account carries only PHONE, and the reset page is opened by sending
        // MSG_RESET_PASSWORD straight to the dialog.
        FFSDK.setAccount(act, saved);
        open();
        dlg.sendMessage(FFLoginDialog.MSG_RESET_PASSWORD);
        awaitPage("重置密码");
        type("ff_account_widget_view", "n1");
        type("ff_ps_widget_view", "n2");
        click("ff_btn_enter_reset_save");
        // The first field holds the new password and the second its confirmation, so "n1" against
        // "n2" must be rejected.
        awaitToast("两次输入的密码不一致");

        type("ff_ps_widget_view", "n1");
        click("ff_btn_enter_reset_save");
        awaitToast("密码已修改");
        awaitPage("账号登录");
        assertTrue(rule.server.accounts.passwordMatches(a, "n1", null));
    }

    private void saveAccount(Map<String, String> a) {
        FFAccountModel saved = new FFAccountModel();
        saved.setAccount(a.get("account"));
        saved.setUser_game_id(a.get("user_game_id"));
        saved.setAutokey(a.get("autokey"));
        FFSDK.setAccount(act, saved);
        // isLogin is cleared so the dialog has to log in again with the saved autokey.
        FFSDK.isLogin = false;
    }

    @Test
    public void returningPlayerLogsInByItself() {
        Map<String, String> a = rule.server.accounts.create("erin", "pw", null);
        saveAccount(a);
        open();
        assertEquals("自动登录", title());
        assertTrue(((TextView) view("ff_txt_auto_account")).getText().toString().contains("erin"));
        // Idling two seconds lets the delayed auto-login run before the callback is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        awaitLogin(a);
    }

    @Test
    public void switchAccountAndStaleAutokey() {
        Map<String, String> a = rule.server.accounts.create("erin", "pw", null);
        saveAccount(a);
        open();
        click("ff_plate_logout_btn");
        awaitPage("账号登录");
        // Three seconds of idling after pressing the logout button shows that the auto-login no
        // longer fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(result);

        // Changing the server's autokey makes the saved one stale, so the next auto-login must
        // fail with a toast and fall back to the account page.
        a.put("autokey", "renewed");
        open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        awaitToast("登录已失效，请重新登录");
        awaitPage("账号登录");
        assertNull(result);
    }

    @Test
    public void historyPickAndDelete() {
        Map<String, String> fay = rule.server.accounts.create("fay", "pw1", null);
        rule.server.accounts.create("gus", "pw2", null);
        // Two logins, each followed by logout, leave a server history of fay and then gus.
        login("fay", "pw1");
        awaitLogin(fay);
        logout();
        login("gus", "pw2");
        awaitLogin("account", "gus");
        logout();

        open();
        assertEquals("gus", text("ff_account_widget_view"));
        // The account field is prefilled with the newest entry, and the password field holds the
        // MD5 of the password rather than the plain text.
        assertEquals(Accounts.md5("pw2"), text("ff_ps_widget_view"));
        click(field("ff_account_widget_view").getFf_img_login_pop());
        // The pop-up's "ff_plate_pop" container holds one row per history entry: row 0 is gus and
        // row 1 is fay.
        ViewGroup items = (ViewGroup) dlg.historysWindow.getContentView().findViewById(ResourceUtil.getId(act, "ff_plate_pop"));
        assertEquals(2, items.getChildCount());
        click(items.getChildAt(1));
        assertEquals("fay", text("ff_account_widget_view"));

        click(field("ff_account_widget_view").getFf_img_login_pop());
        items = (ViewGroup) dlg.historysWindow.getContentView().findViewById(ResourceUtil.getId(act, "ff_plate_pop"));
        // The close icon in row 0 deletes gus, leaving one entry both locally and on the server.
        click(items.getChildAt(0).findViewById(ResourceUtil.getId(act, "ff_img_item_close")));
        awaitToast("已删除");
        assertEquals(1, dlg.historys.size());

        open(); // the server's history holds fay alone
        assertEquals(1, dlg.historys.size());
        assertEquals("fay", text("ff_account_widget_view"));
        click("ff_btn_enter"); // with the stored password the history gave
        awaitLogin(fay);
    }

    @Test
    public void agreementAndCustomerPagesGoBack() {
        open();
        click("ff_plate_authority_protocol");
        awaitPage("权限说明");
        // The permission page opened from the link hides its agree and refuse buttons.
        assertEquals(View.GONE, view("ff_btn_Layout").getVisibility());
        click("ff_back_layout");
        awaitPage("账号登录");

        click("ff_btn_fast_enter");
        awaitPage("快速游戏");
        click("ff_plate_fast_protocol");
        awaitPage("用户协议");
        // The customer page opens on top of the agreement page, and each back press returns one
        // page: first to the agreement, then to quick start.
        click("ff_customer_view");
        awaitPage("客服中心");
        click("ff_back_layout");
        awaitPage("用户协议");
        click("ff_back_layout");
        awaitPage("快速游戏");
    }

    /** Without the permissions the dialog opens on the permission page: 拒绝 ends the app, 同意 asks for them and goes on once granted. */
    @Test
    public void permissionPageRefuseOrAgree() {
        // Denying two of the permissions granted in setUp makes the dialog open on its permission
        // page.
        shadowOf(act.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        open();
        assertEquals("权限说明", title());
        // The test expects refusingExit to report 0 for the refuse click.
        assertEquals(Integer.valueOf(0), SdkServerRule.refusingExit(() -> click("ff_btn_refuse_btn")));

        click("ff_btn_agree_btn");
        assertTrue(shadowOf(act).getLastRequestedPermission().requestedPermissions.length > 0);
        // Granting after the request lets the dialog go on to the account page.
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        awaitPage("账号登录");
    }

    /** After the login the dialog hands over to what the account calls for: real-name check, phone binding, password, else the player notice. */
    @Test
    public void followUpAfterLogin() {
        Map<String, String> a = rule.server.accounts.create("hal", "pw", null);
        // Each step sets the flag that meets the previous follow-up so the next one shows. A
        // pending real-name reminder leads to authentication; bindidcard=1 leads to phone binding;
        // bindphone=1 with set_passwd=0 leads to setting a password; set_passwd=1 plus a notice
        // leads to the notice.
        a.put("remind_action_bindcard", "yes");
        assertFollowUp(FFAuthenticateDialog.class);
        a.put("bindidcard", "1");
        assertFollowUp(FFBindPhoneDialog.class);
        a.put("bindphone", "1");
        a.put("set_passwd", "0");
        assertFollowUp(FFSetPasswordDialog.class);
        a.put("set_passwd", "1");
        new PlayerApi(rule.server).setNotice("公告", "http://127.0.0.1/notice");
        assertFollowUp(FFNoticeDialog.class);
    }

    private void assertFollowUp(Class<? extends Dialog> follower) {
        // Logging out first makes the login go through the account page with a password, not
        // auto-login, before the follow-up dialog is awaited.
        logout();
        login("hal", "pw");
        SdkServerRule.await(() -> follower.isInstance(ShadowDialog.getLatestDialog()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
