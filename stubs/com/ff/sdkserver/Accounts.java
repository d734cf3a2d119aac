package com.ff.sdkserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.Gson;

/**
 * The SDK server stand-in's accounts, SMS codes and sessions, in memory, shared by its areas. An
 * account is its FFAccountModel fields by name (userid, digital, account, phone, user_game_id,
 * autokey, bindphone, set_passwd, bindidcard, ...) plus "passwdmd5", which replies leave out.
 */
public class Accounts {
    private final List<Map<String, String>> accounts = new CopyOnWriteArrayList<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger next = new AtomicInteger(10001);
    private final SecureRandom random = new SecureRandom();

    /** A new account; account may be null for a phone account, passwd null for none set yet. */
    public Map<String, String> create(String account, String passwd, String phone) {
        String id = String.valueOf(next.getAndIncrement());
        Map<String, String> newAccount = new LinkedHashMap<>();
        newAccount.put("userid", id);
        newAccount.put("digital", "8" + id);
        newAccount.put("user_game_id", "g" + id);
        newAccount.put("account", account == null ? "" : account);
        newAccount.put("phone", phone == null ? "" : phone);
        newAccount.put("bindphone", phone == null || phone.isEmpty() ? "0" : "1");
        newAccount.put("set_passwd", passwd == null ? "0" : "1");
        newAccount.put("bindidcard", "0");
        newAccount.put("autokey", UUID.randomUUID().toString().replace("-", ""));
        newAccount.put("passwdmd5", passwd == null ? "" : md5(passwd));
        accounts.add(newAccount);
        return newAccount;
    }

    /** The first account whose field holds value (a non-empty value), or null. */
    public Map<String, String> find(String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (Map<String, String> account : accounts) {
            if (value.equals(account.get(field))) {
                return account;
            }
        }
        return null;
    }

    public void delete(Map<String, String> account) {
        accounts.remove(account);
    }

    /** True when passwd (plain) or passwdmd5 matches the account's password. */
    public boolean passwordMatches(Map<String, String> account, String passwd, String passwdmd5) {
        String stored = account.get("passwdmd5");
        String given = passwd != null && !passwd.isEmpty() ? md5(passwd) : passwdmd5;
        return !stored.isEmpty() && stored.equalsIgnoreCase(given == null ? "" : given);
    }

    public void setPassword(Map<String, String> account, String passwd) {
        account.put("passwdmd5", md5(passwd));
        account.put("set_passwd", "1");
    }

    /** Makes a 6-digit code for the phone and prints it where the user of a run can read it. */
    public String sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SdkServer SMS to " + phone + ": code " + code);
        return code;
    }

    /** True when code is the last one sent to phone; a matching code is used up. */
    public boolean checkCode(String phone, String code) {
        return code != null && phone != null && codes.remove(phone, code);
    }

    /** The code last sent to phone and not yet used (what the player reads off the SMS), or null. */
    public String code(String phone) {
        return codes.get(phone);
    }

    /** The account logged in under the session token. */
    public void login(String token, Map<String, String> account) {
        sessions.put(token, account);
    }

    public Map<String, String> session(String token) {
        return token == null ? null : sessions.get(token);
    }

    public void logout(String token) {
        sessions.remove(token);
    }

    /** The account as the client reads it (FFAccountModel JSON), without the password. */
    public static String json(Map<String, String> account) {
        Map<String, String> out = new LinkedHashMap<>(account);
        out.remove("passwdmd5");
        return new Gson().toJson(out);
    }

    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
