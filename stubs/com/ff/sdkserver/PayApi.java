package com.ff.sdkserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The SDK server stand-in's billing paths; the real billing service is not rebuilt. Orders are
 * kept in memory and stay unpaid: nothing here takes a payment or sets an order paid.
 * <ul>
 * <li>/account (3DES, empty body): data 3DES({"balance"}) of the session's account, its
 * "balance" field ("0" when it has none); "1003" without a logged-in session</li>
 * <li>/pay/ipaynow (FFPayResultActivity) and /pay/ipaynow_js (the pay web page): 3DES body
 * "gdata=&lt;order JSON&gt;[&amp;area=..][&amp;sdk_gid=..]" as FFSDK.ff_makePayStr builds it (the
 * JSON raw, its gorderName, gorderExt and consumerName URL-encoded, area raw) -> a new unpaid
 * order and its pay message, data 3DES({"c":"0","m":..,"data":{"orderInfo":{..}}}); "c" "1"
 * with "m" telling why when no account is logged in or the order does not read</li>
 * </ul>
 */
public class PayApi {
    static final String CODE_NOT_LOGGED_IN = "1003";

    /** orderNo -> order (the orderInfo of its pay message) */
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private final AtomicLong next = new AtomicLong(100001);
    private final SdkServer server;

    public PayApi(SdkServer server) {
        this.server = server;
        server.route("/account", SdkServer.Crypt.DES3, this::balance);
        server.route("/pay/ipaynow", SdkServer.Crypt.DES3, this::payMessage);
        server.route("/pay/ipaynow_js", SdkServer.Crypt.DES3, this::payMessage);
    }

    private String balance(SdkServer.Request req) throws Exception {
        Map<String, String> account = server.accounts.session(req.token);
        if (account == null) {
            return SdkServer.fail(CODE_NOT_LOGGED_IN, "not logged in");
        }
        JsonObject data = new JsonObject();
        data.addProperty("balance", account.getOrDefault("balance", "0"));
        return req.ok(data.toString());
    }

    private String payMessage(SdkServer.Request req) throws Exception {
        Map<String, String> account = server.accounts.session(req.token);
        if (account == null) {
            return req.ok(message("1", "请先登录", null));
        }
        String body = req.body;
        int end = body.startsWith("gdata=") ? objectEnd(body, 6) : -1;
        JsonObject gdata;
        BigDecimal amount;
        try {
            gdata = JsonParser.parseString(body.substring(6, end)).getAsJsonObject();
            amount = new BigDecimal(text(gdata, "gorderAmt"));
        } catch (RuntimeException e) {
            return req.ok(message("1", "订单信息无效", null));
        }
        if (text(gdata, "gorderNo").isEmpty() || amount.signum() <= 0) {
            return req.ok(message("1", "订单号或金额无效", null));
        }
        // after the JSON: "&area=<raw name>" and, from the pay web page, "&sdk_gid=<id>" last
        String rest = body.substring(end);
        int gid = rest.lastIndexOf("&sdk_gid=");
        Map<String, String> order = new LinkedHashMap<>();
        order.put("orderNo", String.valueOf(next.getAndIncrement()));
        order.put("gorderNo", text(gdata, "gorderNo"));
        order.put("orderName", URLDecoder.decode(text(gdata, "gorderName"), StandardCharsets.UTF_8));
        order.put("orderAmt", amount.toPlainString());
        order.put("orderExt", URLDecoder.decode(text(gdata, "gorderExt"), StandardCharsets.UTF_8));
        order.put("payChannelType", text(gdata, "payChannelType"));
        order.put("user_game_id", account.get("user_game_id"));
        order.put("area", (gid < 0 ? rest : rest.substring(0, gid)).replaceFirst("^&area=", ""));
        order.put("sdk_gid", gid < 0 ? "" : rest.substring(gid + 9));
        order.put("status", "unpaid");
        orders.put(order.get("orderNo"), order);
        return req.ok(message("0", "success", order));
    }

    private static String message(String c, String m, Map<String, String> orderInfo) {
        JsonObject msg = new JsonObject();
        msg.addProperty("c", c);
        msg.addProperty("m", m);
        JsonObject data = new JsonObject();
        if (orderInfo != null) {
            data.add("orderInfo", new Gson().toJsonTree(orderInfo));
        }
        msg.add("data", data);
        return msg.toString();
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** Index just past the JSON object that starts at from (braces inside strings skipped), or -1. */
    private static int objectEnd(String s, int from) {
        int depth = 0;
        boolean inString = false;
        for (int i = from; i < s.length(); i++) {
            char c = s.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return i + 1;
            }
        }
        return -1;
    }
}
