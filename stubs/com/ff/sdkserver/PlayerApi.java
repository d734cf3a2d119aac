package com.ff.sdkserver;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK server stand-in's player paths after sign-in; the real service (real-name check, SMS,
 * notices, role records) is not rebuilt. All but /user/logout need the session's logged-in account
 * ("1003" without one); bodies are forms.
 * <ul>
 * <li>/user/bindidcard (3DES "realname=&amp;cardno="): a name and an 18-character ID number
 * (17 digits and a digit or X) mark the account real-named (bindidcard "1", realname, idcard)
 * -> data AES(account)</li>
 * <li>/user/bind_phone (3DES "area=&amp;phone=&amp;vcode="): the code last sent to the phone
 * (/sms/sendmsg) binds it (phone, bindphone "1") unless another account holds it -> data
 * AES(account)</li>
 * <li>/user/player_notice (3DES "ugid="): data 3DES({"judge","title","url"}), the notice set by
 * {@link #setNotice} (judge "1"), or judge "" when there is none</li>
 * <li>/user/bind_service (3DES role form: area, role, roleid, level, xuid, areaid, job, power,
 * money, ext): kept, see {@link #roles}</li>
 * <li>/user/logout (empty body, no cipher): ends the login of the X-TOKEN session</li>
 * </ul>
 * SdkServer registers one; a test or run that sets the notice or reads the roles makes its own
 * with new PlayerApi(server), whose routes replace those.
 */
public class PlayerApi {
    static final String CODE_NOT_LOGGED_IN = "1003";
    static final String CODE_REFUSED = "1004";

    private final SdkServer server;
    private final List<Map<String, String>> roles = new CopyOnWriteArrayList<>();
    private volatile String noticeTitle = "";
    private volatile String noticeUrl = "";

    public PlayerApi(SdkServer server) {
        this.server = server;
        server.route("/user/bindidcard", SdkServer.Crypt.DES3, this::bindIdCard);
        server.route("/user/bind_phone", SdkServer.Crypt.DES3, this::bindPhone);
        server.route("/user/player_notice", SdkServer.Crypt.DES3, this::playerNotice);
        server.route("/user/bind_service", SdkServer.Crypt.DES3, this::bindService);
        server.route("/user/logout", SdkServer.Crypt.NONE, this::logout);
    }

    /** The notice that /user/player_notice shows players from now on. */
    public void setNotice(String title, String url) {
        noticeTitle = title;
        noticeUrl = url;
    }

    /** The role reports posted to /user/bind_service, oldest first, each with the session's "user_game_id". */
    public List<Map<String, String>> roles() {
        return roles;
    }

    private String bindIdCard(SdkServer.Request req) throws Exception {
        Map<String, String> account = server.accounts.session(req.token);
        if (account == null) {
            return SdkServer.fail(CODE_NOT_LOGGED_IN, "请先登录");
        }
        Map<String, String> form = req.form();
        String name = form.getOrDefault("realname", "").trim();
        String card = form.getOrDefault("cardno", "").trim().toUpperCase();
        if (name.isEmpty() || !card.matches("\\d{17}[\\dX]")) {
            return SdkServer.fail(CODE_REFUSED, "姓名或身份证号码不正确");
        }
        account.put("bindidcard", "1");
        account.put("realname", name);
        account.put("idcard", card);
        return SdkServer.reply(SdkServer.CODE_OK, "实名认证成功", SdkServer.Crypt.AES.encrypt(Accounts.json(account), req.key));
    }

    private String bindPhone(SdkServer.Request req) throws Exception {
        Map<String, String> account = server.accounts.session(req.token);
        if (account == null) {
            return SdkServer.fail(CODE_NOT_LOGGED_IN, "请先登录");
        }
        Map<String, String> form = req.form();
        String phone = form.get("phone");
        Map<String, String> holder = server.accounts.find("phone", phone);
        if (holder != null && holder != account) {
            return SdkServer.fail(CODE_REFUSED, "该手机号已绑定其他账号");
        }
        if (!server.accounts.checkCode(phone, form.get("vcode"))) {
            return SdkServer.fail(CODE_REFUSED, "验证码错误");
        }
        account.put("phone", phone);
        account.put("bindphone", "1");
        return SdkServer.reply(SdkServer.CODE_OK, "success", SdkServer.Crypt.AES.encrypt(Accounts.json(account), req.key));
    }

    private String playerNotice(SdkServer.Request req) throws Exception {
        Map<String, String> account = server.accounts.session(req.token);
        if (account == null || !account.get("user_game_id").equals(req.form().get("ugid"))) {
            return SdkServer.fail(CODE_NOT_LOGGED_IN, "请先登录");
        }
        JsonObject notice = new JsonObject();
        notice.addProperty("judge", noticeUrl.isEmpty() ? "" : "1");
        notice.addProperty("title", noticeTitle);
        notice.addProperty("url", noticeUrl);
        return req.ok(notice.toString());
    }

    private String bindService(SdkServer.Request req) throws Exception {
        Map<String, String> account = server.accounts.session(req.token);
        if (account == null) {
            return SdkServer.fail(CODE_NOT_LOGGED_IN, "请先登录");
        }
        Map<String, String> role = req.form();
        role.put("user_game_id", account.get("user_game_id"));
        roles.add(role);
        return req.ok("");
    }

    private String logout(SdkServer.Request req) {
        server.accounts.logout(req.token);
        return SdkServer.reply(SdkServer.CODE_OK, "success", "");
    }
}
