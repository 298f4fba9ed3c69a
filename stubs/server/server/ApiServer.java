// Stands in for the app's own API server (the HM*.ashx and /api/vN/... endpoints it calls), in memory on 127.0.0.1.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes each call by endpoint name: the last path part for the old form ("HMRegister.ashx"), the
 * path after /api/vN/ for the new one ("user/get_me"). A handler gets the request and returns the
 * JSON reply; all data lives in named tables of JSON rows.
 */
public class ApiServer {

    /** The key util/TokenUtil signs with. */
    static final String KEY = "YOUR_TOKEN_KEY";
    private static final Pattern NEW_FORM = Pattern.compile("/api/v\\d+/(.+?)/?$");

    /** One endpoint. */
    interface Handler {
        JSONObject handle(Req r) throws Exception;
    }

    /** What the app sent: query, form or JSON fields in p (JSON also whole in body), headers, the calling user. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        JSONObject body = new JSONObject();
        Headers h;
        int uid;
        JSONObject user;

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int i(String k) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    final Map<String, Handler> routes = new HashMap<>();
    final Map<String, JSONArray> tables = new HashMap<>();
    final Map<String, Integer> ids = new HashMap<>();
    final Map<String, String> codes = new HashMap<>(); // phone -> last code issued
    final JSONObject settings = new JSONObject();
    final Random random = new Random();
    HttpServer http;
    private ExecutorService pool;

    public static void main(String[] args) {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.base());
    }

    public static ApiServer start(int port) {
        ApiServer s = new ApiServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            s.load();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.settings.put("PicSize", 750);
        s.settings.put("PicPress", 60);
        s.settings.put("UpUrl", s.base() + "files/");
        s.settings.put("UpToken", md5(UUID.randomUUID().toString()));
        s.settings.put("ShareDes", "花信，智能养花信息");
        s.settings.put("SharePic", s.base() + "files/share.png");
        s.settings.put("ShareUrl", s.base() + "share.html");
        Account.install(s);
        Plants.install(s);
        People.install(s);
        Account.installProfile(s);
        Feed.install(s);
        Detail.install(s);
        Publish.install(s);
        s.http.createContext("/", s::serve);
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last code issued for a phone (the real server texts it), or null. */
    public synchronized String code(String phone) {
        return codes.get(phone);
    }

    /** The user row with this phone, or null. Rows are live: changes show in later replies. */
    public synchronized JSONObject user(String phone) {
        return find("users", "Phone", phone);
    }

    /** A table of rows (users, launch, news, plants...), live. */
    public synchronized JSONArray table(String name) {
        return tables.computeIfAbsent(name, k -> new JSONArray());
    }

    /** Initial tables from plants.json: stubs/server/plants.json under the working directory, else the classpath root. */
    private void load() throws IOException {
        Path file = Paths.get("stubs/server/plants.json");
        InputStream in = Files.exists(file) ? Files.newInputStream(file) : ApiServer.class.getResourceAsStream("/plants.json");
        if (in == null) {
            return;
        }
        JSONObject data = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        for (String name : data.keySet()) {
            tables.put(name, data.getJSONArray(name));
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        JSONObject out;
        try {
            // the raw target: "//api/..." (base + "/api/...") would parse as a host named api
            String target = ex.getRequestURI().toString();
            int q = target.indexOf('?');
            String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
            Matcher m = NEW_FORM.matcher(path);
            boolean newForm = m.find();
            String name = newForm ? m.group(1) : path.substring(path.lastIndexOf('/') + 1);
            Req r = new Req();
            r.h = ex.getRequestHeaders();
            parseForm(q < 0 ? null : target.substring(q + 1), r.p);
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String type = String.valueOf(r.h.getFirst("Content-Type"));
            if (type.contains("json") && !body.trim().isEmpty()) {
                r.body = JSON.parseObject(body);
                for (Map.Entry<String, Object> e : r.body.entrySet()) {
                    if (e.getValue() != null) {
                        r.p.put(e.getKey(), String.valueOf(e.getValue()));
                    }
                }
            } else {
                parseForm(body, r.p);
            }
            Handler h = routes.get(name);
            if (h == null) {
                status = 404;
                out = fail(-404, "no endpoint " + name);
            } else {
                synchronized (this) {
                    r.uid = newForm ? parseInt(r.h.getFirst("userid")) : r.i("userid");
                    r.user = find("users", "UserID", r.uid);
                    out = newForm && !tokenOk(r) ? fail(0, "令牌无效，请重新登录") : h.handle(r);
                }
            }
        } catch (Exception e) {
            status = 500;
            out = fail(-500, String.valueOf(e));
        }
        byte[] b = out.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    /** New-form header token: MD5(KEY + timestamp + userid + secret), or MD5(KEY + timestamp) with no user. */
    private boolean tokenOk(Req r) {
        String src = KEY + r.h.getFirst("timestamp");
        if (r.uid > 0) {
            if (r.user == null) {
                return false;
            }
            src += r.uid + r.user.getString("UserSecret");
        }
        return md5(src).equalsIgnoreCase(String.valueOf(r.h.getFirst("token")));
    }

    // ---- helpers for handlers ----

    static JSONObject ok(String des, Object result) {
        JSONObject o = new JSONObject(true);
        o.put("code", 1);
        o.put("des", des);
        if (result != null) {
            o.put("result", result);
        }
        return o;
    }

    static JSONObject fail(int code, String des) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("des", des);
        return o;
    }

    /** Adds a row with the next id of its table under idKey. */
    JSONObject insert(String name, String idKey, JSONObject row) {
        row.put(idKey, ids.merge(name, 1, Integer::sum));
        table(name).add(row);
        return row;
    }

    JSONObject find(String name, String key, Object value) {
        for (Object o : table(name)) {
            JSONObject row = (JSONObject) o;
            if (String.valueOf(value).equals(String.valueOf(row.get(key)))) {
                return row;
            }
        }
        return null;
    }

    int count(String name, Predicate<JSONObject> p) {
        int n = 0;
        for (Object o : table(name)) {
            n += p.test((JSONObject) o) ? 1 : 0;
        }
        return n;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(String.valueOf(s).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream i = in) {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) {
                bo.write(buf, 0, n);
            }
            return bo.toByteArray();
        }
    }
}
