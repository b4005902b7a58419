// Backend stand-in: the HTTP endpoints of the app's protocols, each answer computed from the request and the in-memory state.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import stubserver.BackendServer.Reply;
import stubserver.BackendServer.Request;
import stubserver.Store.User;

final class Api {
    static final int OK = 0;
    static final int BAD_REQUEST = 1001;
    static final int NOT_FOUND = 1404;
    static final int TOKEN_INVALID = 1407;

    private final BackendServer server;
    private final Store store;

    Api(BackendServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    private ChatServer chat() {
        return server.chat();
    }

    Reply ok(JsonElement body) {
        return server.envelope(OK, "ok", body);
    }

    Reply fail(int code, String message) {
        return server.envelope(code, message, new JsonObject());
    }

    /** The signed-in user named by __user_id and accessToken, or null. */
    private User me(Request r) {
        return store.authenticate(r.get("__user_id"), r.get("accessToken"));
    }

    Reply route(Request r) {
        String p = r.path;
        if (p.equals("/serverList")) {
            return serverList();
        }
        if (p.startsWith("/download/")) {
            return download(p);
        }
        if (p.equals("/upload/file")) {
            return upload(r);
        }
        if (p.equals("/glean")) {
            return glean(r);
        }
        if (p.startsWith("/views/")) {
            String html = "<html><body><h1>" + p.substring(7) + "</h1></body></html>";
            return Reply.raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        if (!p.startsWith("/mohang/")) {
            return Reply.raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
        String path = p.substring("/mohang".length());
        switch (path) {
            case "/gappserv/guest/init":
                return guestInit(r);
            case "/gappserv/configure/client": {
                JsonObject body = new JsonObject();
                body.addProperty("config", store.config().toString());
                return ok(body);
            }
            case "/gappserv/app/features":
                return features();
            case "/gappserv/app/checkVersion":
                return checkVersion(r);
            case "/gappserv/user/thirdLogin":
                return thirdLogin(r);
            case "/gappserv/user/guestLogin":
                return guestLogin(r);
            case "/gappserv/user/autoLogin":
                return autoLogin(r);
            case "/gappserv/getInterestTopic":
                return ok(store.array("topics"));
            case "/gappserv/banner/get": {
                JsonObject body = new JsonObject();
                body.add("banners", store.array("banners"));
                return ok(body);
            }
            case "/gappserv/gift/list": {
                JsonObject body = new JsonObject();
                body.add("gift_list", store.array("gifts"));
                body.add("gift_version", store.config().getAsJsonObject("gift").get("gift_version"));
                return ok(body);
            }
            default:
                break;
        }
        User me = me(r);
        if (me == null) {
            return fail(TOKEN_INVALID, "token invalid");
        }
        return Routes.signedIn(this, store, chat(), me, path, r);
    }

    /**
     * The log upload: a body (gzip when the query says zip=gzip) of the common line, then one event a line, its
     * name=value fields between backticks; each event is kept.
     */
    private Reply glean(Request r) {
        String text;
        try {
            text = new String("gzip".equals(r.get("zip")) ? new GZIPInputStream(new ByteArrayInputStream(r.body)).readAllBytes() : r.body,
                    StandardCharsets.UTF_8);
        } catch (IOException e) {
            return Reply.raw(400, "text/plain", "body is not gzip".getBytes(StandardCharsets.UTF_8));
        }
        String[] lines = text.split("\n");
        for (int i = 1; i < lines.length; i++) {
            Map<String, String> event = new LinkedHashMap<>();
            for (String field : lines[i].split("`")) {
                int eq = field.indexOf('=');
                if (eq > 0) {
                    event.put(field.substring(0, eq), field.substring(eq + 1));
                }
            }
            synchronized (store.appLogs) {
                store.appLogs.add(event);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("retcode", 0);
        o.addProperty("hb", 0);
        o.addProperty("ga_rate", 0);
        return Reply.json(o);
    }

    // --- dispatcher, guest, config ---

    private Reply serverList() {
        JsonObject o = new JsonObject();
        String base = store.baseUrl;
        for (String key : new String[] {"cloudacsvr", "h5svr", "applogsvr", "imageulsvr", "imagedlsvr"}) {
            o.addProperty(key, base);
        }
        o.addProperty("appId", "stubapp");
        o.addProperty("country", "US");
        o.addProperty("location", "default");
        return Reply.json(o);
    }

    private Reply guestInit(Request r) {
        String device = r.get("nnid4") + "|" + r.get("nnid2") + "|" + r.get("pseduo_id");
        String guestId = store.guestsByDevice.computeIfAbsent(device, d -> "g" + md5(d).substring(0, 16));
        JsonObject body = new JsonObject();
        body.addProperty("guest_id", guestId);
        body.addProperty("guestname", "guest" + guestId.substring(1, 7));
        body.add("i18n", new JsonArray());
        body.addProperty("in_review", store.inReview ? 1 : 0);
        return ok(body);
    }

    private Reply features() {
        JsonObject body = new JsonObject();
        body.add("features", store.config().getAsJsonObject("features"));
        return ok(body);
    }

    private Reply checkVersion(Request r) {
        JsonObject latest = store.data.getAsJsonObject("latest_version");
        String current = r.get("cur_ver");
        String newest = latest.get("app_version").getAsString();
        JsonObject body = new JsonObject();
        body.addProperty("app_version", newest);
        body.addProperty("force_update", compareVersions(current, latest.get("min_version").getAsString()) < 0 ? 1 : 0);
        body.add("last_desc", latest.get("desc"));
        body.add("force_desc", latest.get("desc"));
        body.add("version_desc", latest.get("desc"));
        body.addProperty("download", compareVersions(current, newest) < 0 ? latest.get("download").getAsString() : "");
        return ok(body);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // --- login ---

    private Reply thirdLogin(Request r) {
        String type = r.get("third_type");
        String id = r.get("third_id");
        String token = r.params.containsKey("third_code") ? r.get("third_code") : r.get("third_token");
        if (type.isEmpty() || id.isEmpty() || token.isEmpty()) {
            return fail(BAD_REQUEST, "third_type, third_id and a token are required");
        }
        boolean[] created = {false};
        User u = store.byThird.computeIfAbsent(type + ":" + id, k -> {
            User n = store.newUser();
            n.thirdType = type;
            n.thirdId = id;
            if (!r.get("loginname").isEmpty()) {
                n.nickName = r.get("loginname");
            }
            n.avatar = r.get("avatar");
            n.sex = r.getInt("sex", 1);
            created[0] = true;
            return n;
        });
        return login(r, u, created[0]);
    }

    private Reply guestLogin(Request r) {
        String guestId = r.get("__guest_id");
        if (guestId.isEmpty()) {
            return fail(BAD_REQUEST, "__guest_id is required");
        }
        boolean[] created = {false};
        User u = store.byThird.computeIfAbsent("guest:" + guestId, k -> {
            User n = store.newUser();
            n.thirdType = "guest";
            n.thirdId = guestId;
            created[0] = true;
            return n;
        });
        return login(r, u, created[0]);
    }

    private Reply autoLogin(Request r) {
        User u = me(r);
        if (u == null) {
            return fail(TOKEN_INVALID, "token invalid");
        }
        return login(r, u, false);
    }

    private Reply login(Request r, User u, boolean isNew) {
        u.guestId = r.get("__guest_id");
        if (u.country.isEmpty()) {
            u.country = r.get("__country");
        }
        if (u.location.isEmpty()) {
            u.location = r.get("__location");
        }
        if (!r.get("__uch").isEmpty()) {
            u.channel = r.get("__uch");
        }
        store.issueToken(u);
        JsonObject body = wrapUser(u, true);
        body.addProperty("is_new_user", isNew ? 1 : 0);
        return ok(body);
    }

    // --- shared shapes ---

    JsonObject userInfo(User u, boolean withToken) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.id);
        o.addProperty("loginname", u.loginname);
        o.addProperty("nick_name", u.nickName);
        o.addProperty("avatar", u.avatar);
        o.addProperty("intro", u.intro);
        o.addProperty("sex", u.sex);
        o.addProperty("age", u.age);
        o.addProperty("country", u.country);
        o.addProperty("location", u.location);
        o.addProperty("cluster", "");
        o.addProperty("user_role", u.role);
        o.addProperty("is_payed", store.orders.values().stream()
                .anyMatch(x -> x.get("user_id").getAsInt() == u.id && "paid".equals(x.get("status").getAsString())) ? 1 : 0);
        o.addProperty("ws_login_status", chat().isOnline(u.id) ? "online" : "offline");
        o.addProperty("anchor_online_status", u.anchorStatus);
        o.addProperty("channel", u.channel);
        o.addProperty("available_coin", u.coins);
        o.addProperty("available_diamond", u.diamonds);
        o.addProperty("vip_effect_end_ms", u.vipEnd);
        o.addProperty("vip_remain_time", vipRemain(u));
        if (withToken) {
            o.addProperty("accessToken", u.token);
            o.addProperty(u.thirdType + "_id", u.thirdId);
            o.addProperty("abtest", "");
        }
        return o;
    }

    JsonObject wrapUser(User u, boolean withToken) {
        JsonObject body = assets(u);
        body.add("user_info", userInfo(u, withToken));
        return body;
    }

    /** The asset fields alone: the app keeps its signed-in user and updates only these. */
    JsonObject assets(User u) {
        JsonObject body = new JsonObject();
        body.addProperty("vip_remain_time", vipRemain(u));
        body.addProperty("is_new_user", 0);
        body.addProperty("available_coin", u.coins);
        body.addProperty("available_diamond", u.diamonds);
        body.addProperty("vip_effect_end_ms", u.vipEnd);
        return body;
    }

    private static String vipRemain(User u) {
        if (u.vipEnd < 0) {
            return "lifetime";
        }
        long left = u.vipEnd - System.currentTimeMillis();
        return u.vipEnd == 0 || left <= 0 ? "0" : String.valueOf((left + 86_399_999L) / 86_400_000L);
    }

    static JsonObject chatUser(User u, ChatServer chat) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.id);
        o.addProperty("loginname", u.loginname);
        o.addProperty("nick_name", u.nickName);
        o.addProperty("avatar", u.avatar);
        o.addProperty("age", u.age);
        o.addProperty("sex", u.sex);
        o.addProperty("user_role", u.role);
        boolean online = chat.isOnline(u.id);
        boolean busy = chat.inCall(u.id);
        o.addProperty("ws_login_status", online ? "online" : "offline");
        o.addProperty("robot", 0);
        o.addProperty("call_status", busy ? "busy" : online ? "idle" : "offline");
        o.addProperty("isBusy", busy);
        return o;
    }

    /** A channel token only the given user on the given channel gets. */
    static String channelToken(String channelId, int userId) {
        return md5("stub-rtc|" + channelId + "|" + userId);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // --- files ---

    private Reply upload(Request r) {
        User u = me(r);
        JsonObject out = new JsonObject();
        byte[] file = r.files.get("file");
        if (u == null || file == null) {
            out.addProperty("code", u == null ? TOKEN_INVALID : BAD_REQUEST);
            out.addProperty("message", u == null ? "token invalid" : "no file part");
            out.add("body", new JsonObject());
            return Reply.json(out);
        }
        String name = r.get("x-file-name");
        if (name.isEmpty() || name.contains("/") || name.contains("..")) {
            name = UUID.randomUUID() + ".bin";
        }
        String kind = r.get("virtual_user").isEmpty() ? "img" : r.get("virtual_user");
        String dir = name.endsWith(".mp4") ? kind + "/video" : kind;
        String rel = dir + "/" + u.id + "/" + name;
        store.uploads.put(rel, file);
        JsonObject body = new JsonObject();
        body.addProperty("url", rel);
        out.addProperty("code", 0);
        out.addProperty("message", "ok");
        out.add("body", body);
        return Reply.json(out);
    }

    private Reply download(String path) {
        String rel = path.replaceFirst("^/download/(file|media)/", "");
        byte[] data = store.uploads.containsKey(rel) ? store.uploads.get(rel) : Store.asset(rel);
        if (data == null) {
            return Reply.raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
        String type = rel.endsWith(".jpg") || rel.endsWith(".jpeg") ? "image/jpeg" : rel.endsWith(".png") ? "image/png"
                : rel.endsWith(".mp4") ? "video/mp4" : rel.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
        return Reply.raw(200, type, data);
    }

    static JsonElement parseJson(String s) {
        return JsonParser.parseString(s);
    }

    static List<User> sorted(Map<Integer, User> users, Comparator<User> order) {
        List<User> list = new ArrayList<>(users.values());
        list.sort(order);
        return list;
    }
}
