package com.ff.sdkserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the FF SDK's sign-in and billing server (com.ff.gamesdk, RequestConstant's URLs
 * under Config.WEB_DOMAIN + Config.SDK_VER); the real server is not rebuilt. It listens on
 * 127.0.0.1, serves the paths under "/v1" and keeps its state in memory. Every call is a POST
 * with a text/plain body and X-* headers; every reply is HTTP 200 with
 * {"code":"0","msg":..,"data":"<string>"}, any other code being a failure.
 * <ul>
 * <li>/basic/pubkey: data {"pubkey": PEM} of the RSA key pair made at start</li>
 * <li>/basic/handshake: body RSA("randkey=" + 16-char key K) -> data AES_K({"token","timestamp"});
 * the token names K from then on</li>
 * <li>every other path: the session key is found by the X-TOKEN header ("1001" when unknown); the
 * body is decrypted with it and the route's reply data encrypted with it</li>
 * <li>/basic/active: body AES("type=0|1"), remembered; /basic: data AES(the SDK config JSON)</li>
 * <li>/basic/errorlog: body AES("error=" + the crash's stack trace), remembered</li>
 * </ul>
 * Areas (one class each) add their paths with {@link #route}.
 */
public class SdkServer {
    public static final String CODE_OK = "0";
    /** Unknown X-TOKEN: the client resets its key and shakes hands again. */
    public static final String CODE_UNKNOWN_TOKEN = "1001";
    /** Body that does not decrypt (or a handshake that does not read). */
    public static final String CODE_BAD_BODY = "1002";

    private static final String PREFIX = "/v1";
    private static final String DEFAULT_CONFIG = "{\"agreement\":\"\",\"customer\":\"\",\"game_notice\":\"\","
            + "\"pay_config\":\"\",\"prefetch\":\"\",\"quit\":\"\",\"splash_screen\":\"\",\"suspend\":\"\",\"upgrade\":\"\"}";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** How a route's request body and reply data travel. */
    public enum Crypt {
        /** Plain text, no session needed. */
        NONE("", ""),
        /** AES/ECB/PKCS5Padding with the 16-byte key. */
        AES("AES/ECB/PKCS5Padding", "AES"),
        /** DESede/ECB/PKCS5Padding with the key's bytes repeated to 24. */
        DES3("DESede/ECB/PKCS5Padding", "DESede");

        private final String transformation;
        private final String algorithm;

        Crypt(String transformation, String algorithm) {
            this.transformation = transformation;
            this.algorithm = algorithm;
        }

        /** UTF-8 text -> Base64 ciphertext (no line breaks). */
        public String encrypt(String text, String key) throws Exception {
            if (this == NONE) {
                return text;
            }
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }

        /** Base64 ciphertext -> UTF-8 text. */
        public String decrypt(String base64, String key) throws Exception {
            if (this == NONE) {
                return base64;
            }
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
        }

        private Cipher cipher(int mode, String key) throws Exception {
            byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
            if (this == DES3) {
                byte[] des = new byte[24];
                for (int i = 0; i < des.length; i++) {
                    des[i] = bytes[i % bytes.length];
                }
                bytes = des;
            }
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(mode, new SecretKeySpec(bytes, algorithm));
            return cipher;
        }
    }

    /** One call as a handler sees it. */
    public static class Request {
        /** Path without "/v1", e.g. "/user/login". */
        public final String path;
        /** The body as sent. */
        public final String raw;
        /** The body decrypted with the session key ("" for an empty body; raw for Crypt.NONE). */
        public final String body;
        /** X-TOKEN and its session key (null for Crypt.NONE routes). */
        public final String token;
        public final String key;
        public final Crypt crypt;
        private final Map<String, List<String>> headers;

        Request(String path, String raw, String body, String token, String key, Crypt crypt, Map<String, List<String>> headers) {
            this.path = path;
            this.raw = raw;
            this.body = body;
            this.token = token;
            this.key = key;
            this.crypt = crypt;
            this.headers = headers;
        }

        /** First value of a header (e.g. "X-APPID"), or null. */
        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** The body as a form ("a=1&b=2", URL-decoded). */
        public Map<String, String> form() {
            return parseForm(body);
        }

        /** Code "0" with data encrypted the way the route's body came. */
        public String ok(String data) throws Exception {
            return reply(CODE_OK, "success", crypt.encrypt(data, key));
        }
    }

    /** Answers one call with a reply JSON (see {@link #reply}, {@link #fail}, {@link Request#ok}). */
    public interface Handler {
        String handle(Request request) throws Exception;
    }

    private static class Route {
        final Crypt crypt;
        final Handler handler;

        Route(Crypt crypt, Handler handler) {
            this.crypt = crypt;
            this.handler = handler;
        }
    }

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** token -> 16-char session key */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final List<Request> activations = new CopyOnWriteArrayList<>();
    private final List<String> errors = new CopyOnWriteArrayList<>();
    /** The accounts, SMS codes and sessions that the areas share. */
    public final Accounts accounts = new Accounts();
    private final KeyPair rsa;
    private volatile String config = DEFAULT_CONFIG;
    private HttpServer server;

    public SdkServer() {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            rsa = gen.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        route("/basic/pubkey", Crypt.NONE, this::pubkey);
        route("/basic/handshake", Crypt.NONE, this::handshake);
        route("/basic/active", Crypt.AES, this::activate);
        route("/basic/errorlog", Crypt.AES, this::errorLog);
        route("/basic", Crypt.AES, req -> req.ok(config));
        new UserApi(this);
        new PlayerApi(this);
        new PayApi(this);
    }

    /** Starts on a free port of 127.0.0.1. */
    public void start() throws IOException {
        start(0);
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Base address for Config.WEB_DOMAIN, e.g. http://127.0.0.1:port (the client appends "/v1" and the path). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds (or replaces) the handler of a path under "/v1", e.g. route("/user/login", Crypt.AES, handler). */
    public void route(String path, Crypt crypt, Handler handler) {
        routes.put(path, new Route(crypt, handler));
    }

    /** Sets the SDK config that /basic serves: a JSON object (keys as in SdkConfigModel). */
    public void setConfig(String json) {
        JsonParser.parseString(json).getAsJsonObject();
        config = json;
    }

    /** The activations posted so far (body "type=0" or "type=1", headers X-APPID, X-DEVICE, ...). */
    public List<Request> activations() {
        return activations;
    }

    /** The crash reports posted so far (their "error" field: a stack trace). */
    public List<String> errors() {
        return errors;
    }

    /** A reply: {"code":code,"msg":msg,"data":data}. */
    public static String reply(String code, String msg, String data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("data", data == null ? "" : data);
        return GSON.toJson(o);
    }

    public static String fail(String code, String msg) {
        return reply(code, msg, "");
    }

    /** Parses "a=1&b=2" with URL-decoded (UTF-8) keys and values. */
    public static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private String pubkey(Request req) {
        String pem = "-----BEGIN PUBLIC KEY-----\n" + Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----";
        JsonObject data = new JsonObject();
        data.addProperty("pubkey", pem);
        return reply(CODE_OK, "success", GSON.toJson(data));
    }

    private String handshake(Request req) throws Exception {
        String text;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
            text = new String(cipher.doFinal(Base64.getDecoder().decode(req.raw.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return fail(CODE_BAD_BODY, "handshake does not decrypt");
        }
        // The key is sent as is (not URL-encoded) and may hold & % = #: all after "randkey=" is it.
        if (!text.startsWith("randkey=") || text.substring(8).getBytes(StandardCharsets.UTF_8).length != 16) {
            return fail(CODE_BAD_BODY, "randkey must be 16 characters");
        }
        String key = text.substring(8);
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, key);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("timestamp", System.currentTimeMillis() / 1000);
        return reply(CODE_OK, "success", Crypt.AES.encrypt(GSON.toJson(data), key));
    }

    private String activate(Request req) {
        activations.add(req);
        return reply(CODE_OK, "success", "");
    }

    private String errorLog(Request req) {
        errors.add(req.form().getOrDefault("error", ""));
        return reply(CODE_OK, "success", "");
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Route route = path.startsWith(PREFIX) ? routes.get(path.substring(PREFIX.length())) : null;
        String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String reply;
        if (route == null) {
            reply = fail("404", "no such path: " + path);
        } else if (!"POST".equals(ex.getRequestMethod())) {
            reply = fail("405", "POST only");
        } else {
            reply = call(path.substring(PREFIX.length()), route, raw, ex);
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(route == null ? 404 : 200, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private String call(String path, Route route, String raw, HttpExchange ex) {
        String token = ex.getRequestHeaders().getFirst("X-TOKEN");
        String key = null;
        String body = raw;
        if (route.crypt != Crypt.NONE) {
            key = token == null ? null : sessions.get(token);
            if (key == null) {
                return fail(CODE_UNKNOWN_TOKEN, "unknown token");
            }
            try {
                body = raw.isEmpty() ? "" : route.crypt.decrypt(raw, key);
            } catch (Exception e) {
                return fail(CODE_BAD_BODY, "body does not decrypt with the session key");
            }
        }
        try {
            return route.handler.handle(new Request(path, raw, body, token, key, route.crypt, ex.getRequestHeaders()));
        } catch (Exception e) {
            e.printStackTrace();
            return fail("500", String.valueOf(e));
        }
    }


    /** Runs the server until the process ends; the port is the first argument or -Dport (default a free one). */
    public static void main(String[] args) throws IOException {
        SdkServer s = new SdkServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", 0));
        System.out.println("SdkServer listening at " + s.url());
    }
}
