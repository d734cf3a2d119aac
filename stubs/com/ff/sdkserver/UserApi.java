package com.ff.sdkserver;

import com.ff.sdkserver.SdkServer.Crypt;
import com.ff.sdkserver.SdkServer.Request;
import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK server stand-in's sign-in and account paths, bodies as forms in the session cipher:
 * <ul>
 * <li>AES: /user/login (account, passwd or passwdmd5; the account's name, phone or digital),
 * /user/fregister (account, passwd), /user/autologin (user_game_id, autokey) -> the account JSON;
 * /user/create_account -> {account, passwd}, a free name and password that /user/fregister then
 * registers; /user/accounts -> the history of the calling device (X-DEVICE, X-ANDROIDID), latest
 * first: [{digital, account, phone, passwdmd5, area, gname, phone_flag}]; /sms/sendmsg (phone,
 * type login|register|find) keeps a code for the phone and prints it.</li>
 * <li>3DES: /user/phone (phone, vcode; a new phone gets an account without password) and
 * /user/phone_reg (phone, passwd, vcode) -> the account JSON; /user/reset_passwd (phone, vcode,
 * passwd); /user/update_passwd (phone, passwd, new_passwd: the new password twice);
 * /user/delaccount (digital: drops it from the device's history); /user/xiaohaobind (ugid: a game
 * id of the signed-in account).</li>
 * </ul>
 * A sign-in binds the account to the session token (Accounts.login) and puts it first in the
 * device's history. A wrong password, code or key gets a non-zero code and a message.
 */
public class UserApi {
    private static final Gson GSON = new Gson();
    private final Accounts accounts;
    /** device -> digital of the accounts signed in there, latest first */
    private final Map<String, List<String>> histories = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public UserApi(SdkServer server) {
        accounts = server.accounts;
        server.route("/user/login", Crypt.AES, this::login);
        server.route("/user/fregister", Crypt.AES, this::register);
        server.route("/user/create_account", Crypt.AES, this::createAccount);
        server.route("/user/autologin", Crypt.AES, this::autoLogin);
        server.route("/user/accounts", Crypt.AES, this::history);
        server.route("/sms/sendmsg", Crypt.AES, this::sendSms);
        server.route("/user/phone", Crypt.DES3, this::phoneLogin);
        server.route("/user/phone_reg", Crypt.DES3, this::phoneRegister);
        server.route("/user/reset_passwd", Crypt.DES3, this::retrievePassword);
        server.route("/user/update_passwd", Crypt.DES3, this::updatePassword);
        server.route("/user/delaccount", Crypt.DES3, this::deleteHistory);
        server.route("/user/xiaohaobind", Crypt.DES3, this::bindSub);
    }

    private String login(Request req) throws Exception {
        Map<String, String> form = req.form();
        String name = form.get("account");
        Map<String, String> account = accounts.find("account", name);
        if (account == null) {
            account = accounts.find("phone", name);
        }
        if (account == null) {
            account = accounts.find("digital", name);
        }
        if (account == null || !accounts.passwordMatches(account, form.get("passwd"), form.get("passwdmd5"))) {
            return SdkServer.fail("2001", "账号或密码错误");
        }
        return signIn(req, account);
    }

    private String register(Request req) throws Exception {
        Map<String, String> form = req.form();
        String name = form.getOrDefault("account", ""), passwd = form.getOrDefault("passwd", "");
        if (name.isEmpty() || passwd.isEmpty()) {
            return SdkServer.fail("2002", "请输入账号和密码");
        }
        if (accounts.find("account", name) != null) {
            return SdkServer.fail("2003", "该账号已存在");
        }
        return signIn(req, accounts.create(name, passwd, null));
    }

    private String createAccount(Request req) throws Exception {
        String name;
        do {
            name = "ff" + String.format("%06d", random.nextInt(1000000));
        } while (accounts.find("account", name) != null);
        Map<String, String> data = new LinkedHashMap<>();
        data.put("account", name);
        data.put("passwd", String.format("%08d", random.nextInt(100000000)));
        return req.ok(GSON.toJson(data));
    }

    private String autoLogin(Request req) throws Exception {
        Map<String, String> form = req.form();
        Map<String, String> account = accounts.find("user_game_id", form.get("user_game_id"));
        if (account == null || !account.get("autokey").equals(form.get("autokey"))) {
            return SdkServer.fail("2004", "登录已失效，请重新登录");
        }
        return signIn(req, account);
    }

    private String history(Request req) throws Exception {
        List<Map<String, String>> out = new ArrayList<>();
        for (String digital : history(req.header("X-DEVICE"), req.header("X-ANDROIDID"))) {
            Map<String, String> account = accounts.find("digital", digital);
            if (account != null) {
                Map<String, String> entry = new LinkedHashMap<>();
                entry.put("digital", digital);
                entry.put("account", account.get("account"));
                entry.put("phone", account.get("phone"));
                entry.put("passwdmd5", account.get("passwdmd5"));
                entry.put("area", account.getOrDefault("area", ""));
                entry.put("gname", account.getOrDefault("gname", ""));
                entry.put("phone_flag", account.get("bindphone"));
                out.add(entry);
            }
        }
        return req.ok(GSON.toJson(out));
    }

    private String sendSms(Request req) {
        String phone = req.form().getOrDefault("phone", "");
        if (!phone.matches("1\\d{10}")) {
            return SdkServer.fail("2005", "手机号格式不正确");
        }
        accounts.sendCode(phone);
        return SdkServer.reply(SdkServer.CODE_OK, "验证码已发送", "");
    }

    private String phoneLogin(Request req) throws Exception {
        Map<String, String> form = req.form();
        String phone = form.get("phone");
        if (!accounts.checkCode(phone, form.get("vcode"))) {
            return SdkServer.fail("2006", "验证码错误");
        }
        Map<String, String> account = accounts.find("phone", phone);
        return signIn(req, account != null ? account : accounts.create(null, null, phone));
    }

    private String phoneRegister(Request req) throws Exception {
        Map<String, String> form = req.form();
        String phone = form.get("phone"), passwd = form.getOrDefault("passwd", "");
        if (accounts.find("phone", phone) != null) {
            return SdkServer.fail("2007", "该手机号已注册");
        }
        if (passwd.isEmpty() || !accounts.checkCode(phone, form.get("vcode"))) {
            return SdkServer.fail("2006", "验证码错误");
        }
        return signIn(req, accounts.create(null, passwd, phone));
    }

    private String retrievePassword(Request req) {
        Map<String, String> form = req.form();
        Map<String, String> account = accounts.find("phone", form.get("phone"));
        if (account == null) {
            return SdkServer.fail("2008", "该手机号未注册");
        }
        if (!accounts.checkCode(form.get("phone"), form.get("vcode"))) {
            return SdkServer.fail("2006", "验证码错误");
        }
        accounts.setPassword(account, form.get("passwd"));
        return SdkServer.reply(SdkServer.CODE_OK, "密码已重置，请用新密码登录", "");
    }

    private String updatePassword(Request req) {
        Map<String, String> form = req.form();
        Map<String, String> account = accounts.find("phone", form.get("phone"));
        if (account == null) {
            return SdkServer.fail("2008", "该手机号未注册");
        }
        String passwd = form.getOrDefault("passwd", "");
        if (passwd.isEmpty() || !passwd.equals(form.get("new_passwd"))) {
            return SdkServer.fail("2009", "两次输入的密码不一致");
        }
        accounts.setPassword(account, passwd);
        return SdkServer.reply(SdkServer.CODE_OK, "密码已修改", "");
    }

    private String deleteHistory(Request req) {
        if (!history(req.header("X-DEVICE"), req.header("X-ANDROIDID")).remove(req.form().get("digital"))) {
            return SdkServer.fail("2010", "没有这条记录");
        }
        return SdkServer.reply(SdkServer.CODE_OK, "已删除", "");
    }

    private String bindSub(Request req) {
        Map<String, String> account = accounts.session(req.token);
        if (account == null || !account.get("user_game_id").equals(req.form().get("ugid"))) {
            return SdkServer.fail("2011", "小号不存在");
        }
        return SdkServer.reply(SdkServer.CODE_OK, "success", "");
    }

    /** Binds the account to the session, puts it first in the device's history and replies with it. */
    private String signIn(Request req, Map<String, String> account) throws Exception {
        accounts.login(req.token, account);
        List<String> digitals = history(req.header("X-DEVICE"), req.header("X-ANDROIDID"));
        digitals.remove(account.get("digital"));
        digitals.add(0, account.get("digital"));
        return req.ok(Accounts.json(account));
    }

    private List<String> history(String device, String androidId) {
        return histories.computeIfAbsent(device + "/" + androidId, k -> new CopyOnWriteArrayList<>());
    }
}
