/*
 * Stand-in for the company's server: not its code. A small HTTP server (JDK com.sun.net.httpserver
 * + gson) doing the work of the calls the app's *Covenant.MvpStores make, answering in the
 * {code, success, message, data} envelope (10000 = success; failures answer HTTP 200 with
 * success false, as the app's checkResponse expects). Tenants and accounts come from
 * accounts.json beside this class (class path resource); passwords there are plain and hashed
 * here as the app does (shiro Md5Hash(password, username, 3)). Changes (reset passwords, codes,
 * tokens) live in memory per started server. Every tenant's local URL is this server's own
 * address. SMS codes are generated and kept per phone and purpose (bizCode); no SMS leaves the
 * machine: GET /standin/sms?phone=..&type=.. (stand-in only) answers the pending code as plain
 * text. Any other GET answers a tiny HTML page; /static/pic.png is a PNG made in memory.
 */
package com.belratro.standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.shiro.crypto.hash.Md5Hash;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Routes each request in handle by its path to one endpoint method, which reads the query
 * parameters or the JSON body as strings and returns an ok or fail envelope map that gson writes
 * as the reply. Login state passes through shared concurrent maps in a set order: sendSms stores a
 * code, phoneLogin uses it once and issues a loginKey, tenantLogin removes that key on success,
 * and appLogin or tenantLogin issues a session token that bindPush looks up from the Authorization
 * header.
 */
public class StandInServer {
    public static final int SUCCESS = 10000;
    public static final int FAILURE = 10001;

    /** accounts.json: {"tenants": [names], "accounts": [{tenant, username, password, phone}]}. */
    private static class Data {
        List<String> tenants;
        List<Map<String, String>> accounts;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Data data;
    /** "phone|bizCode" → pending code. */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** loginKey from phoneLogin → phone. */
    private final Map<String, String> loginKeys = new ConcurrentHashMap<>();
    /** token → account. */
    private final Map<String, Map<String, String>> sessions = new ConcurrentHashMap<>();
    /** JPush registration id → "tenant/username" of the bound session ("" when none was sent). */
    private final Map<String, String> pushBindings = new ConcurrentHashMap<>();
    private final HttpServer server;

    private StandInServer(int port) throws IOException {
        try (Reader r = new InputStreamReader(StandInServer.class.getResourceAsStream("accounts.json"), StandardCharsets.UTF_8)) {
            data = gson.fromJson(r, Data.class);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Stand-in server running at " + s.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        try {
            Object answer;
            switch (path) {
                case "/api/sys/console/getLocalTenantInfo":
                    answer = data.tenants.contains(q.getOrDefault("name", "")) ? ok("查询成功", url()) : fail("未找到企业：" + q.get("name"));
                    break;
                case "/api/sys/empyes/appLogin": answer = appLogin(body(ex)); break;
                case "/api/sys/sms/send": answer = sendSms(q.getOrDefault("phone", ""), q.getOrDefault("bizCode", "")); break;
                case "/api/sys/empyes/phoneLogin": answer = phoneLogin(body(ex)); break;
                case "/api/sys/empyes/tenantLogin": answer = tenantLogin(body(ex)); break;
                case "/api/sys/empyes/resetPwd": answer = resetPwd(body(ex)); break;
                case "/api/sys/JPush/bind": answer = bindPush(body(ex), ex.getRequestHeaders().getFirst("Authorization")); break;
                case "/standin/sms": {
                    String code = smsCodes.get(q.get("phone") + "|" + q.get("type"));
                    send(ex, code == null ? 404 : 200, "text/plain;charset=utf-8", code == null ? "" : code);
                    return;
                }
                case "/static/pic.png":
                    send(ex, 200, "image/png", png(64, 64));
                    return;
                default:
                    if (!"GET".equals(ex.getRequestMethod())) {
                        send(ex, 404, "application/json;charset=utf-8", gson.toJson(fail("Not found: " + path)));
                    } else {
                        String p = path.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                        send(ex, 200, "text/html;charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                                + "<meta name=\"viewport\" content=\"width=device-width\"><title>Stand-in " + p + "</title></head>"
                                + "<body><h1>Stand-in page</h1><p>" + p + "</p></body></html>");
                    }
                    return;
            }
            send(ex, 200, "application/json;charset=utf-8", gson.toJson(answer));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=utf-8", gson.toJson(fail(String.valueOf(e))));
        }
    }

    private Object appLogin(Map<String, String> b) {
        String company = b.getOrDefault("companyName", ""), username = b.getOrDefault("username", "");
        if (!data.tenants.contains(company)) return fail("企业不存在");
        Map<String, String> a = data.accounts.stream()
                .filter(x -> company.equals(x.get("tenant")) && username.equals(x.get("username"))).findFirst().orElse(null);
        if (a == null || !new Md5Hash(a.get("password"), username, 3).toString().equals(b.get("password"))) {
            return fail("用户名或密码错误");
        }
        return ok("登录成功", newSession(a));
    }

    private Object sendSms(String phone, String bizCode) {
        if (!phone.matches("1\\d{10}")) return fail("手机号格式不正确");
        if (bizCode.isEmpty()) return fail("业务类型不能为空");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone + "|" + bizCode, code);
        System.out.println("[stand-in] SMS " + bizCode + " to " + phone + ": " + code);
        return ok("发送成功", null);
    }

    /** Uses the code once; a wrong code leaves it pending. */
    private boolean useCode(String phone, String bizCode, String code) {
        return smsCodes.remove(phone + "|" + bizCode, code);
    }

    private Object phoneLogin(Map<String, String> b) {
        String phone = b.getOrDefault("phone", "");
        if (!useCode(phone, "LOGIN", b.get("verifyCode"))) return fail("验证码错误或已失效");
        String loginKey = UUID.randomUUID().toString().replace("-", "");
        loginKeys.put(loginKey, phone);
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("loginKey", loginKey);
        model.put("tenant", data.accounts.stream().filter(x -> phone.equals(x.get("phone")))
                .map(x -> x.get("tenant")).distinct().collect(Collectors.toList()));
        return ok("验证成功", model);
    }

    private Object tenantLogin(Map<String, String> b) {
        String loginKey = b.getOrDefault("loginKey", ""), company = b.getOrDefault("companyName", "");
        String phone = loginKeys.get(loginKey);
        if (phone == null) return fail("登录已失效，请重新获取验证码");
        Map<String, String> a = data.accounts.stream()
                .filter(x -> phone.equals(x.get("phone")) && company.equals(x.get("tenant"))).findFirst().orElse(null);
        if (a == null) return fail("该手机号不属于企业：" + company);
        loginKeys.remove(loginKey);
        Map<String, String> model = new HashMap<>();
        model.put("sessionId", newSession(a));
        return ok("登录成功", model);
    }

    private Object resetPwd(Map<String, String> b) {
        String phone = b.getOrDefault("phone", ""), password = b.getOrDefault("password", "");
        if (password.isEmpty() || !password.equals(b.get("passwordConfirm"))) return fail("两次密码不一致");
        List<Map<String, String>> mine = data.accounts.stream().filter(x -> phone.equals(x.get("phone"))).collect(Collectors.toList());
        if (mine.isEmpty()) return fail("该手机号未注册");
        if (!useCode(phone, "RESET_PWD", b.get("verifyCode"))) return fail("验证码错误或已失效");
        mine.forEach(x -> x.put("password", password));
        return ok("密码重置成功", null);
    }

    private Object bindPush(Map<String, String> b, String authorization) {
        String id = b.getOrDefault("registrationId", "");
        if (id.isEmpty()) return fail("registrationId 不能为空");
        Map<String, String> a = authorization == null ? null : sessions.get(authorization.replaceFirst("^Bearer ", ""));
        pushBindings.put(id, a == null ? "" : a.get("tenant") + "/" + a.get("username"));
        return ok("绑定成功", null);
    }

    private String newSession(Map<String, String> account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account);
        return token;
    }

    private static Map<String, Object> ok(String message, Object data) {
        return envelope(SUCCESS, true, message, data);
    }

    private static Map<String, Object> fail(String message) {
        return envelope(FAILURE, false, message, null);
    }

    private static Map<String, Object> envelope(int code, boolean success, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("success", success);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    /** The JSON body as strings (absent keys are absent; null values dropped). */
    private Map<String, String> body(HttpExchange ex) throws IOException {
        try (Reader r = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            Map<String, Object> raw = gson.fromJson(r, new TypeToken<Map<String, Object>>() {}.getType());
            Map<String, String> m = new HashMap<>();
            if (raw != null) raw.forEach((k, v) -> { if (v != null) m.put(k, String.valueOf(v)); });
            return m;
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(part.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A w×h RGB PNG: blue above the diagonal, white below. */
    static byte[] png(int w, int h) {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < h; y++) {
                z.write(0); // filter: none
                for (int x = 0; x < w; x++) z.write(x > y ? new byte[]{0x20, 0x60, (byte) 0xC0} : new byte[]{-1, -1, -1});
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] bytes) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(bytes);
        out.writeBytes(ByteBuffer.allocate(4).putInt(bytes.length).array());
        out.writeBytes(t);
        out.writeBytes(bytes);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
