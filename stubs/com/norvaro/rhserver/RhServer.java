package com.norvaro.rhserver;

import com.ff.sdkserver.SdkServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the game server behind the fusion bridge (com.norvaro.ronghesdk.WebUtil); a game
 * server is not rebuilt. It listens on 127.0.0.1 and keeps its state in memory. Requests are form
 * POSTs with the headers Td-system, Td-AppId, Td-ChannelId and, once logged in, token. Every
 * reply is HTTP 200 with {"code":"200","msg":..,"data":..}; wrong input gets code "400" (missing
 * header or field, bad money), "401" (no or unknown token) or "405" (not a POST) and a message.
 * <ul>
 * <li>/user/login: uid, token (the FF SDK's) -> data {uid, token}, token being a new session token</li>
 * <li>/role/upload: role fields (roleID, roleName, serverID required), kept per uid</li>
 * <li>/order/create: order fields (cpOrderNo, productID, money above 0 required) -> data
 * {orderNo, notifyUrl}; orders stay unpaid</li>
 * <li>/user/logout: ends the session of the token</li>
 * </ul>
 */
public class RhServer {
    private final Gson gson = new Gson();
    /** session token -> uid */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** uid -> last uploaded role form */
    private final Map<String, Map<String, String>> roles = new ConcurrentHashMap<>();
    /** orderNo -> order form, plus uid */
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private final AtomicLong orderSeq = new AtomicLong();
    private HttpServer server;

    private interface Route {
        JsonObject handle(Map<String, String> form, String token);
    }

    /** Starts on a free port of 127.0.0.1. */
    public void start() throws IOException {
        start(0);
    }

    private void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route("/user/login", this::login);
        route("/role/upload", this::uploadRole);
        route("/order/create", this::createOrder);
        route("/user/logout", this::logout);
        server.start();
    }

    /** Base address, e.g. http://127.0.0.1:port; the bridge appends the paths. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The form of an order as it was created (with its uid), or null. */
    public Map<String, String> order(String orderNo) {
        return orders.get(orderNo);
    }

    /** The last role form uploaded by uid, or null. */
    public Map<String, String> role(String uid) {
        return roles.get(uid);
    }

    private JsonObject login(Map<String, String> form, String token) {
        String uid = form.get("uid");
        if (isEmpty(uid) || isEmpty(form.get("token"))) {
            return reply("400", "uid and token are required", null);
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, uid);
        JsonObject data = new JsonObject();
        data.addProperty("uid", uid);
        data.addProperty("token", session);
        return reply("200", "success", data);
    }

    private JsonObject uploadRole(Map<String, String> form, String token) {
        String uid = token == null ? null : sessions.get(token);
        if (uid == null) {
            return reply("401", "not logged in", null);
        }
        if (isEmpty(form.get("roleID")) || isEmpty(form.get("roleName")) || isEmpty(form.get("serverID"))) {
            return reply("400", "roleID, roleName and serverID are required", null);
        }
        roles.put(uid, form);
        return reply("200", "success", new JsonPrimitive(""));
    }

    private JsonObject createOrder(Map<String, String> form, String token) {
        String uid = token == null ? null : sessions.get(token);
        if (uid == null) {
            return reply("401", "not logged in", null);
        }
        if (isEmpty(form.get("cpOrderNo")) || isEmpty(form.get("productID"))) {
            return reply("400", "cpOrderNo and productID are required", null);
        }
        double money;
        try {
            money = Double.parseDouble(form.get("money"));
        } catch (RuntimeException e) {
            money = 0;
        }
        if (!(money > 0)) {
            return reply("400", "money must be above 0", null);
        }
        String orderNo = "RH" + System.currentTimeMillis() + orderSeq.incrementAndGet();
        String notifyUrl = form.get("notifyUrl") == null ? "" : form.get("notifyUrl");
        form.put("uid", uid);
        orders.put(orderNo, form);
        JsonObject data = new JsonObject();
        data.addProperty("orderNo", orderNo);
        data.addProperty("notifyUrl", notifyUrl);
        return reply("200", "success", data);
    }

    private JsonObject logout(Map<String, String> form, String token) {
        if (token == null || sessions.remove(token) == null) {
            return reply("401", "not logged in", null);
        }
        return reply("200", "success", new JsonPrimitive(""));
    }

    private void route(String path, final Route route) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                JsonObject reply;
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                if (!"POST".equals(ex.getRequestMethod())) {
                    reply = reply("405", "POST only", null);
                } else if (!"1".equals(ex.getRequestHeaders().getFirst("Td-system"))) {
                    reply = reply("400", "Td-system must be 1", null);
                } else if (isEmpty(ex.getRequestHeaders().getFirst("Td-AppId"))
                        || isEmpty(ex.getRequestHeaders().getFirst("Td-ChannelId"))) {
                    reply = reply("400", "Td-AppId and Td-ChannelId are required", null);
                } else {
                    reply = route.handle(SdkServer.parseForm(body), ex.getRequestHeaders().getFirst("token"));
                }
                byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                ex.sendResponseHeaders(200, out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        });
    }

    private static JsonObject reply(String code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }



    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Runs the server until the process ends: optional argument the port (default a free one). */
    public static void main(String[] args) throws IOException {
        RhServer s = new RhServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("RhServer listening at " + s.url());
    }
}
