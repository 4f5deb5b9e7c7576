// Stand-in for the SDK's server (a game's server, which is not to be had here). It is not the real
// server: a plain HTTP server on loopback that speaks the SDK's protocol (CodecUtils: encoded
// bodies and a sign header checked against the app key) and answers from what it was given: the
// accounts a run adds, guests, tokens, orders (unpaid until a test's own call marks one paid), and
// the settings its init returns, its own URLs among them. It records each request it accepts.
package sdkserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorlenix.wygamesdk.utils.CodecUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SdkServer {
    /** The ConfigStore key that RetrofitUtils reads for each endpoint, and the endpoint's path. */
    private static final String[][] ENDPOINTS = {
            {"BaseUrlLogin", "login"}, {"BaseUrlGuestLogin", "guest_login"},
            {"BaseUrlSendRoleInfo", "role"}, {"BaseUrlOpenCloseApp", "open_close"},
            {"BaseUrlAdView", "ad_view"}, {"BaseUrlSubscribe", "subscribe"},
            {"BaseUrlCreateOrder", "create_order"}, {"BaseUrlCheckOrder", "check_order"},
            {"BaseUrlSmscode", "sms_code"}, {"BaseUrlBindPhone", "bind_phone"},
            {"BaseUrlChangePassword", "change_pwd"}, {"BaseUrlWxBind", "wx_bind"}};
    /** Requests that only a logged-in player may make: their uid and token must match. */
    private static final List<String> PLAYER_ONLY = java.util.Arrays.asList(
            "role", "subscribe", "create_order", "check_order", "sms_code", "bind_phone", "change_pwd", "wx_bind");

    private final HttpServer server;
    private final String appId;
    private final String appKey;
    /** The settings that init answers, beside the endpoint URLs; a test may change them. */
    public final Map<String, String> settings = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Boolean> orders = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final List<JsonObject> payMethods = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, List<JsonObject>> received = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger(1000);

    public SdkServer(String appId, String appKey) throws IOException {
        this.appId = appId;
        this.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        settings.put("float_ball", "1");
        settings.put("float_h5_url", url() + "h5/center");
        settings.put("float_h5_width", "420");
        settings.put("mqtt", "0");
        settings.put("mqtt_server", "");
        settings.put("environment", "release");
        settings.put("campaign_id", "c" + appId);
        settings.put("package_id", "p" + appId);
        settings.put("h5_game_url", url() + "h5/game");
        settings.put("customer_service_phone", "400-800-1234");
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public void addAccount(String account, String password) {
        passwords.put(account, password);
    }

    public void addPayMethod(String name, String logo, String orderUrl, String type) {
        JsonObject method = new JsonObject();
        method.addProperty("name", name);
        method.addProperty("logo", logo);
        method.addProperty("order_url", orderUrl);
        method.addProperty("type", type);
        payMethods.add(method);
    }

    /** A test's own call: the order is paid from now on. */
    public void markPaid(String orderId) {
        orders.replace(orderId, true);
    }

    /** The code this server "sent by SMS" to the phone, as the player would read it. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public String password(String account) {
        return passwords.get(account);
    }

    /** The accepted requests to an endpoint ("init", "login", "role", ...), oldest first. */
    public List<JsonObject> received(String endpoint) {
        return received.getOrDefault(endpoint, Collections.emptyList());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().replaceFirst("^/api/", "");
        JsonObject reply;
        try (InputStream in = exchange.getRequestBody()) {
            byte[] body = readAll(in);
            JsonObject request = new com.google.gson.JsonParser().parse(CodecUtils.decode(new String(body, StandardCharsets.UTF_8))).getAsJsonObject();
            if (!appId.equals(text(request, "app_id"))) {
                reply = error("unknown app_id");
            } else if (!CodecUtils.sign(body, appKey).equals(exchange.getRequestHeaders().getFirst("sign"))) {
                reply = error("sign error");
            } else if (PLAYER_ONLY.contains(endpoint) && (text(request, "token").isEmpty()
                    || !text(request, "token").equals(tokens.get(text(request, "uid"))))) {
                reply = error("please login");
            } else {
                reply = answer(endpoint, request);
                if ("ok".equals(text(reply, "status"))) {
                    received.computeIfAbsent(endpoint, k -> Collections.synchronizedList(new ArrayList<>())).add(request);
                }
            }
        } catch (MissingField e) {
            reply = error("missing " + e.getMessage());
        } catch (RuntimeException e) {
            reply = error("bad request");
        }
        byte[] out = CodecUtils.encode(reply.toString());
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject answer(String endpoint, JsonObject request) {
        JsonObject reply = ok();
        switch (endpoint) {
            case "init":
                JsonObject urls = new JsonObject();
                for (String[] e : ENDPOINTS) {
                    urls.addProperty(e[0], url() + "api/" + e[1]);
                }
                reply.add("urls", urls);
                settings.forEach(reply::addProperty);
                return reply;
            case "login": {
                String account = required(request, "account");
                if (!required(request, "password").equals(passwords.get(account))) {
                    return error("账号或密码错误");
                }
                return session(reply, account);
            }
            case "guest_login":
                return session(reply, "guest_" + CodecUtils.sign(required(request, "device_id").getBytes(StandardCharsets.UTF_8), "").substring(0, 8));
            case "role":
                required(request, "roleId");
                return reply;
            case "create_order": {
                required(request, "cpBillNo");
                required(request, "orderAmount");
                String orderId = "WY" + sequence.incrementAndGet();
                orders.put(orderId, false);
                JsonObject order = new JsonObject();
                order.addProperty("id", orderId);
                JsonArray methods = new JsonArray();
                synchronized (payMethods) {
                    payMethods.forEach(methods::add);
                }
                order.add("pay_method", methods);
                reply.add("order", order);
                return reply;
            }
            case "check_order": {
                Boolean paid = orders.get(required(request, "order_id"));
                if (paid == null) {
                    return error("no such order");
                }
                reply.addProperty("pay_status", paid ? "1" : "0");
                return reply;
            }
            case "sms_code": {
                String code = String.valueOf(100000 + sequence.incrementAndGet() % 900000);
                smsCodes.put(required(request, "phone"), code);
                return reply;
            }
            case "bind_phone":
                if (!required(request, "code").equals(smsCodes.get(required(request, "phone")))) {
                    return error("验证码错误");
                }
                return reply;
            case "change_pwd": {
                String account = text(request, "uid");
                if (!required(request, "old_password").equals(passwords.get(account))) {
                    return error("原密码错误");
                }
                passwords.put(account, required(request, "new_password"));
                return reply;
            }
            case "wx_bind":
                required(request, "code");
                return reply;
            case "open_close":
            case "ad_view":
            case "subscribe":
                return reply;
            default:
                return error("no such endpoint");
        }
    }

    /** A fresh token for each login; the uid of an account is the account itself. */
    private JsonObject session(JsonObject reply, String uid) {
        String token = UUID.randomUUID().toString();
        tokens.put(uid, token);
        reply.addProperty("uid", uid);
        reply.addProperty("token", token);
        reply.addProperty("session_key", UUID.randomUUID().toString());
        return reply;
    }

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "ok");
        reply.addProperty("errmsg", "");
        return reply;
    }

    private static JsonObject error(String errmsg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "error");
        reply.addProperty("errmsg", errmsg);
        return reply;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String required(JsonObject request, String key) {
        String value = text(request, key);
        if (value.isEmpty()) {
            throw new MissingField(key);
        }
        return value;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static class MissingField extends RuntimeException {
        MissingField(String field) {
            super(field);
        }
    }
}
