// Backend stand-in: starts the HTTP API (com.sun.net.httpserver) and the binary chat websocket on 127.0.0.1.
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
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    static final Gson GSON = new Gson();

    final Store store;
    final Api api;
    private HttpServer http;
    private final InetSocketAddress address;
    private final ChatServer chat;
    private final ExecutorService executor;

    private BackendServer(HttpServer http, ChatServer chat, Store store, ExecutorService executor) {
        this.http = http;
        this.address = http.getAddress();
        this.chat = chat;
        this.store = store;
        this.executor = executor;
        this.api = new Api(this, store);
    }

    /** Binds 127.0.0.1 on a free port, or on the port of system property stubserver.port (socket: that + 1). */
    public static BackendServer start() {
        try {
            int port = Integer.getInteger("stubserver.port", 0);
            Store store = new Store();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ChatServer chat = ChatServer.open(store, port == 0 ? 0 : port + 1);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver-http");
                t.setDaemon(true);
                return t;
            });
            BackendServer server = new BackendServer(http, chat, store, executor);
            server.serve();
            store.baseUrl = server.baseUrl();
            store.socketAddress = "127.0.0.1:" + chat.getPort();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    ChatServer chat() {
        return chat;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String socketUrl() {
        return "ws://" + store.socketAddress + ChatServer.PATH;
    }

    private void serve() {
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** The HTTP API goes down (its port closed), as a backend that is down; its data and the chat socket stay. */
    public void down() {
        http.stop(0);
    }

    /** The HTTP API back up on its address after down(), with the data it had. */
    public void up() throws IOException {
        http = HttpServer.create(address, 0);
        serve();
    }

    public void stop() {
        http.stop(0);
        chat.close();
        executor.shutdownNow();
    }

    /** Changes one server config key; the setting_version of every later reply grows by one. */
    public void setConfig(String key, JsonElement value) {
        store.setConfig(key, value);
    }

    /** Publishes a release: its version, the oldest version still allowed, and its APK, served under /download/file/. */
    public void publishRelease(String appVersion, String minVersion, byte[] apk) {
        String rel = "release/sollelix_android-" + appVersion + ".apk";
        store.uploads.put(rel, apk);
        JsonObject latest = store.data.getAsJsonObject("latest_version");
        latest.addProperty("app_version", appVersion);
        latest.addProperty("min_version", minVersion);
        latest.addProperty("download", baseUrl() + "/download/file/" + rel);
    }

    /** The log events the log upload (/glean) has received, oldest first, each as its fields. */
    public List<Map<String, String>> appLogEvents() {
        synchronized (store.appLogs) {
            return new ArrayList<>(store.appLogs);
        }
    }

    /** Store-review mode, off unless set here; guest init reports it as in_review. */
    public void setReviewMode(boolean inReview) {
        store.inReview = inReview;
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = start();
        System.out.println("stub server http " + server.baseUrl());
        System.out.println("stub server socket " + server.socketUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }

    // --- HTTP plumbing ---

    private void handle(HttpExchange ex) throws IOException {
        try {
            Request req = Request.read(ex);
            Reply reply = api.route(req);
            byte[] out = reply.bytes;
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
            if (out.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] out = envelope(500, "server error: " + e, new JsonObject()).bytes;
            ex.sendResponseHeaders(500, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    /** The reply envelope {code, message, timestamp, ts_ms, setting_version, body}. */
    Reply envelope(int code, String message, JsonElement body) {
        JsonObject o = new JsonObject();
        long now = System.currentTimeMillis();
        o.addProperty("code", String.valueOf(code));
        o.addProperty("message", message);
        o.addProperty("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));
        o.addProperty("ts_ms", now);
        o.addProperty("setting_version", store.settingVersion());
        o.add("body", body);
        return Reply.json(o);
    }

    /** One HTTP request: path, the query, form and JSON parameters merged into one map, and the body as sent. */
    static final class Request {
        String method;
        String path;
        final Map<String, String> params = new HashMap<>();
        JsonObject json;
        byte[] body;
        final Map<String, byte[]> files = new HashMap<>();

        String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        static Request read(HttpExchange ex) throws IOException {
            Request r = new Request();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            parseQuery(ex.getRequestURI().getRawQuery(), r.params);
            byte[] body = r.body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type.toLowerCase();
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), r.params);
            } else if (type.startsWith("application/json") && body.length > 0) {
                r.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            } else if (type.startsWith("multipart/form-data")) {
                Multipart.parse(body, type, r.params, r.files);
            }
            return r;
        }

        static void parseQuery(String query, Map<String, String> into) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }

        static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    static final class Reply {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] bytes;

        static Reply json(JsonElement e) {
            Reply r = new Reply();
            r.bytes = GSON.toJson(e).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply raw(int status, String contentType, byte[] bytes) {
            Reply r = new Reply();
            r.status = status;
            r.contentType = contentType;
            r.bytes = bytes;
            return r;
        }
    }
}
