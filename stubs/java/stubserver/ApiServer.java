/*
 * Stands in for the app's API server (the hosts behind ApiService and RegisterApi): a small HTTP
 * server on 127.0.0.1 that serves every endpoint under /camera-api/, checks the signed envelope
 * CryptoInterceptor sends, decrypts the request data and encrypts the response data with the same
 * key setting (system property microtribe.apiKey). Its state lives in Store, seeded from
 * stubserver/seed.json on the class path.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class ApiServer {
    private static final String ROOT = "/camera-api/";
    private static final String REGISTER = "appNa/registerBefore";

    /** A 1x1 PNG, the cover and banner art the seed names. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNIqO0GAAKpAWl4PvLQAAAAAElFTkSuQmCC");

    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;
    private final String key;
    private final Store store;
    private final Gson gson = new Gson();

    private ApiServer(HttpServer http, ExecutorService pool, String key) {
        this.http = http;
        this.pool = pool;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + ROOT;
        this.key = key;
        this.store = new Store(baseUrl);
    }

    /** Starts a server on 127.0.0.1; port 0 takes any free port. */
    public static ApiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newCachedThreadPool();
        ApiServer server = new ApiServer(http, pool, System.getProperty("microtribe.apiKey", "mtb8K2x9Qw4Lp7Zr"));
        http.createContext(ROOT, server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Marks an order paid, as the pay platform's callback would; orders stay unpaid otherwise. */
    public boolean markPaid(String tid) {
        return store.markPaid(tid);
    }

    /** The last code sendMobileCode texted to this mobile, null when none is pending. */
    public String codeFor(String mobile) {
        return store.codeFor(mobile);
    }

    /** What the app has sent through feedback and reqfundV1, in order. */
    public List<Map<String, String>> feedback() {
        return store.feedback();
    }

    public List<Map<String, String>> refunds() {
        return store.refunds();
    }

    /** The orders getVipPayParams has made, oldest first, each "tid pid payChannel". */
    public List<String> orders() {
        return store.orders();
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(ROOT.length());
            if ("GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path);
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, error(405, "POST only"));
                return;
            }
            if (!store.serves(path) && !REGISTER.equals(path)) {
                send(ex, 404, error(404, "no such endpoint: " + path));
                return;
            }
            String token = header(ex, "token");
            String millis = new String(Base64.getDecoder().decode(header(ex, "last-session")), StandardCharsets.UTF_8);
            JsonObject envelope = JsonParser.parseString(read(ex.getRequestBody())).getAsJsonObject();
            String signed = token + ":" + envelope.get("channel").getAsString() + ":" + millis;
            String data = envelope.get("data").getAsString();
            String plain = data.isEmpty() ? "" : decrypt(data, key);
            if (!md5(signed).equals(envelope.get("sign").getAsString())
                    || !md5(signed + ":" + plain).equals(envelope.get("check").getAsString())) {
                send(ex, 403, error(403, "bad sign"));
                return;
            }
            JsonObject request = plain.isEmpty() ? new JsonObject() : JsonParser.parseString(plain).getAsJsonObject();
            if (REGISTER.equals(path)) {
                // registerBefore answers a plain object, not the status/msg/data envelope.
                send(ex, 200, gson.toJson(store.register(request)));
                return;
            }
            Store.User user = store.user(token);
            if (user == null) {
                send(ex, 200, error(401, "登录已失效，请重新登录"));
                return;
            }
            Object result;
            try {
                result = store.call(path, user, request);
            } catch (Store.Refused refused) {
                send(ex, 200, error(refused.status, refused.getMessage()));
                return;
            }
            JsonObject body = new JsonObject();
            body.addProperty("status", 200);
            body.addProperty("msg", "success");
            JsonElement tree = gson.toJsonTree(result);
            // No data field at all when there is no data, as a refusal has none.
            if (!tree.isJsonNull()) {
                body.addProperty("data", encrypt(gson.toJson(tree), key));
            }
            send(ex, 200, body.toString());
        } catch (RuntimeException e) {
            // A missing header, a broken envelope or data that does not decrypt.
            send(ex, 400, error(400, "bad request: " + e));
        }
    }

    /** Cover art (one plain PNG for every image path) and the H5 pay page of an order. */
    private static void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes;
        String type;
        if (path.startsWith("media/") && path.endsWith(".png")) {
            bytes = PNG;
            type = "image/png";
        } else if (path.startsWith("pay/")) {
            // Stands in for the H5 cashier: it takes no payment, so the order stays unpaid.
            bytes = ("<html><body><p>订单 " + path.substring(4) + "：待支付</p></body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=UTF-8";
        } else {
            send(ex, 404, error(404, "not found: " + path));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String header(HttpExchange ex, String name) {
        String value = ex.getRequestHeaders().getFirst(name);
        if (value == null) {
            throw new IllegalArgumentException("missing header " + name);
        }
        return value;
    }

    private static String error(int status, String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("msg", msg);
        return body.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String encrypt(String plain, String key) {
        return Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, key, plain.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String base64, String key) {
        return new String(aes(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static byte[] aes(int mode, String key, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalArgumentException("AES: " + e.getMessage(), e);
        }
    }
}
