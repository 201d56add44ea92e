/*
 * Stand-in for the app's backend (https://api.mall.example), which can't be reached from here,
 * and for the media hosts (https://cdn.*.example) and Qiniu's upload host. A small working server
 * on the JDK's HttpServer: its state is seeded from stubs/server/data/*.json and every answer is
 * computed from that state and the request, in the envelope the app's beans read
 * ({"errcode","errmsg","data"}). Each part of the app (start, home, notices, materials, courses,
 * user centre, team) registers its endpoints from its own *Api class.
 */
package com.sollario.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

public class MallServer {
    /** Matches the public key in the app's utils.RSAUtil. */
    private static final String PRIVATE_KEY = "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBAJdGKA169rr/nwaCfLcssa/6wsBEAuTA1PepnPjrbRsYPyC2AfY6y7ou1z9iVNeXhETCnArRfagcsBii4egBtspDHGO/Nkh+ZuAdAfdeSjciEbrhTZx3bE/Vkckjszvlhkel9rmDk9dYAtkqqV7P6wSJgsYYR6dtcQpbE+m7i0qpAgMBAAECgYAN6h/eh5BA6KjrzB5lKfkJLydxUIA0ovEj+8fK1LrzOlJ6M4uwJr3dGRhnBeg4cYEy4vTAAP+OMl9XUMo3UUsLIPBB0Vtndc4q9DunI0G5O/q25UOFTH9PXORO9Si0uZdkm5R35YQ2an61VYTKjRj2gFsGrGK46MXpOyTHOYzvFQJBALNxd/smxtrctymtG+tJOEqzVJNNfRquYm700yNn/OsF5hdj0/lAnA5z3CgTdIfxQgaFNXTbUp1CGZStbZ2lMNUCQQDX0Bb11S+l3rM/YoQJC3FSrEytTKJfD/UvVd4P2d1jU1jnzcRilQ7Q3OPhowCnvMttQclbPqrEG/UtuLIDqzyFAkABBia/IiuEWDobXMeKAjL2CivzYz/RhSk+pNsHmrJQzQnRHFq7U2kQlAyvldzWYcQUsXHqps3D4/qtZIf5nFW5AkBIzFXiaR5gimXWnMnDL0vzwlE/KBmhjYV8iS+WEzy905Cq6Ns1EejkhY6NP2nqKyJH4aglklcSPggPezz5RdrtAkBAKrWVLP+cphYzW2WCqldRJRhxr7bvODplnQ8OZkGDW7DTTvmgGPCSTF0vkd/+vROarGUbJBoOXO1Vuq+ilmJI";
    /** Where the seed data and the media files live; the start script and the tests run from the project root. */
    public static final File HOME = new File(System.getProperty("stubserver.home", "stubs/server"));

    public final Gson gson = new Gson();
    /** The seed data, all files of data/ merged by their top-level keys; the *Api classes keep their live state here. */
    public JsonObject data;
    /** Member id to member object (from data "members"); login adds new ones. */
    public final Map<Integer, JsonObject> members = new ConcurrentHashMap<>();
    /** Files uploaded to the server (path without the leading slash to bytes), served like the media files. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final HttpServer http;

    public interface Handler {
        /** Returns the "data" of a successful answer, or throws ApiError. */
        Object handle(Req req) throws Exception;
    }

    public static class ApiError extends RuntimeException {
        public final String code;

        public ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Answers the body as it is, with no envelope. */
    public static class Raw {
        final String contentType;
        final byte[] body;

        public Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    public class Req {
        public String method;
        public String path;
        /** What followed the route's prefix, for routes that end with "/". */
        public String tail = "";
        /** Query, form and JSON body parameters, merged. */
        public final Map<String, String> params = new LinkedHashMap<>();
        public JsonObject json = new JsonObject();
        public byte[] body;
        public String contentType;
        public com.sun.net.httpserver.Headers headers;
        public Integer memberId;

        public String param(String key) {
            return params.get(key);
        }

        public String need(String key) {
            String v = params.get(key);
            if (v == null || v.isEmpty()) {
                throw new ApiError("40000", "缺少参数" + key);
            }
            return v;
        }

        public int intParam(String key, int def) {
            try {
                return Integer.parseInt(params.get(key).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        /** The calling member, known from the token header. */
        public JsonObject member() {
            JsonObject m = memberId == null ? null : members.get(memberId);
            if (m == null) {
                throw new ApiError("40001", "请先登录");
            }
            return m;
        }

        public int memberId() {
            return member().get("member_id").getAsInt();
        }
    }

    public static MallServer start(int port) throws IOException {
        return new MallServer(port);
    }

    public static void main(String[] args) throws IOException {
        MallServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8899);
        System.out.println("stub server on " + s.url());
    }

    private MallServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** Drops all state and loads the seed data again. */
    public synchronized void reset() {
        data = new JsonObject();
        File[] files = new File(HOME, "data").listFiles((d, n) -> n.endsWith(".json"));
        if (files != null) {
            java.util.Arrays.sort(files);
            for (File f : files) {
                try {
                    JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                        data.add(e.getKey(), e.getValue());
                    }
                } catch (IOException e) {
                    throw new IllegalStateException(f + ": " + e);
                }
            }
        }
        members.clear();
        uploads.clear();
        if (data.has("members")) {
            for (JsonElement e : data.getAsJsonArray("members")) {
                members.put(e.getAsJsonObject().get("member_id").getAsInt(), e.getAsJsonObject());
            }
        }
        routes.clear();
        Handler upload = req -> {
            String name = "upload/" + System.nanoTime() + "_" + (req.param("fileName") == null ? "file" : req.param("fileName"));
            uploads.put(name, req.body);
            return name;
        };
        route("/weapp/attachment/qiniu.json", req -> {
            if (req.body == null || req.body.length == 0) {
                throw new ApiError("40000", "没有文件");
            }
            return upload.handle(req);
        });
        StartApi.register(this);
        HomeApi.register(this);
        NoticeApi.register(this);
        MaterialApi.register(this);
        CourseApi.register(this);
        UserApi.register(this);
        TeamApi.register(this);
    }

    /** A path that ends with "/" takes every path below it (the rest is in Req.tail). */
    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    public JsonArray array(String key) {
        return data.has(key) ? data.getAsJsonArray(key) : new JsonArray();
    }

    /** The entry of a list whose "id" reads as the given one, or null. */
    public static JsonObject byId(JsonArray all, Object id) {
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("id").getAsString().equals(String.valueOf(id))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** One page of a list: page counts from 1. */
    public static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < all.size() && i < from + size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req req = new Req();
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getRawPath();
            req.headers = ex.getRequestHeaders();
            req.contentType = req.headers.getFirst("Content-Type");
            req.body = readAll(ex.getRequestBody());
            parseQuery(ex.getRequestURI().getRawQuery(), req.params);
            String ct = req.contentType == null ? "" : req.contentType;
            if (ct.startsWith("application/json") && req.body.length > 0) {
                req.json = JsonParser.parseString(new String(req.body, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : req.json.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        req.params.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } else if (ct.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(req.body, StandardCharsets.UTF_8), req.params);
            } else if (ct.startsWith("multipart/form-data")) {
                Multipart.parse(req, ct);
            }
            String token = ex.getRequestHeaders().getFirst("token");
            if (token != null) {
                req.memberId = memberOf(token);
            }
            Handler h = routes.get(req.path);
            if (h == null) {
                for (Map.Entry<String, Handler> e : routes.entrySet()) {
                    if (e.getKey().endsWith("/") && req.path.startsWith(e.getKey())) {
                        h = e.getValue();
                        req.tail = req.path.substring(e.getKey().length());
                    }
                }
            }
            if (h == null) {
                String name = URLDecoder.decode(req.path.substring(1), "UTF-8");
                byte[] file = uploads.get(name);
                File f = new File(new File(HOME, "media"), name);
                if (file == null && f.isFile() && !name.contains("..")) {
                    file = Files.readAllBytes(f.toPath());
                }
                if (file == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String range = ex.getRequestHeaders().getFirst("Range");
                    java.util.regex.Matcher r = range == null ? null : java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
                    if (r != null && r.matches() && Integer.parseInt(r.group(1)) < file.length) {
                        // a media host answers byte ranges (downloaders learn the length from Content-Range)
                        int from = Integer.parseInt(r.group(1));
                        int to = r.group(2).isEmpty() ? file.length - 1 : Math.min(file.length - 1, Integer.parseInt(r.group(2)));
                        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
                        send(ex, 206, guessType(name), java.util.Arrays.copyOfRange(file, from, to + 1));
                    } else {
                        send(ex, 200, guessType(name), file);
                    }
                }
                return;
            }
            Raw answer;
            // the answer is written out to JSON inside the lock too: results may be live state
            // (a member object) that other requests change
            synchronized (this) {
                try {
                    Object result = h.handle(req);
                    if (result instanceof Raw) {
                        answer = (Raw) result;
                    } else {
                        JsonObject top = new JsonObject();
                        top.add("data", result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result));
                        answer = answer("0", "ok", top);
                    }
                } catch (ApiError e) {
                    answer = answer(e.code, e.getMessage(), null);
                }
            }
            send(ex, 200, answer.contentType, answer.body);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An envelope whose fields (top, may be null) sit at the top level beside errcode and errmsg. */
    public Raw answer(String code, String msg, JsonObject top) {
        JsonObject env = new JsonObject();
        env.addProperty("errcode", code);
        env.addProperty("errmsg", msg);
        if (top != null) {
            for (Map.Entry<String, JsonElement> e : top.entrySet()) {
                env.add(e.getKey(), e.getValue());
            }
        }
        return new Raw("application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    /** The member id in an app token (RSA, PKCS#1, Base64), or null when it can't be read. */
    public static Integer memberOf(String token) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(token));
            JsonObject o = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
            return Integer.valueOf(o.get("member_id").getAsString());
        } catch (Exception e) {
            return null;
        }
    }

    private static void parseQuery(String q, Map<String, String> into) throws IOException {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String v = pair.substring(eq + 1);
                try {
                    v = URLDecoder.decode(v, "UTF-8");
                } catch (IllegalArgumentException ignored) {
                    // the app sends GET values without encoding them
                }
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), v);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String guessType(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".mp3") ? "audio/mpeg"
                : n.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
