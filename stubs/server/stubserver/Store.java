// Backend stand-in: the in-memory state (guests, users, tokens, config, gifts, posts, uploads, orders, calls, mail, log events).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class Store {
    /** One account; hosts come from the data file, everyone else from a login. */
    static final class User {
        int id;
        String guestId = "";
        String loginname = "";
        String nickName = "";
        String avatar = "";
        int sex = 1;
        int age = 0;
        String country = "";
        String location = "";
        String intro = "";
        String voiceIntro = "";
        List<String> tags = new ArrayList<>();
        List<String> topics = new ArrayList<>();
        String role = "normal";
        long coins;
        long diamonds;
        long vipEnd;
        String token = "";
        String channel = "";
        String anchorStatus = "offline";
        String adId = "";
        boolean wsOnline;
        boolean foreground = true;
        String thirdType = "";
        String thirdId = "";
        long createdAt = System.currentTimeMillis();
        final Map<Integer, Integer> backpack = new LinkedHashMap<>();
        final Map<Integer, Integer> giftsReceived = new LinkedHashMap<>();
        final List<JsonObject> privateImages = new ArrayList<>();
        final List<JsonObject> diamondHistory = new ArrayList<>();
        final List<Integer> visitors = new ArrayList<>();
        int videoWatchCount;
        long nextRewardTime;
        int freeSend;
        int giftRequests;
        /** A host whose calls need a VIP caller (call_needs_vip of the data file). */
        boolean callNeedsVip;

        boolean isHost() {
            return "anchor".equals(role);
        }
    }

    final Map<Integer, User> users = new ConcurrentHashMap<>();
    final Map<String, User> byToken = new ConcurrentHashMap<>();
    final Map<String, User> byThird = new ConcurrentHashMap<>();
    final Map<String, String> guestsByDevice = new ConcurrentHashMap<>();
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    final List<JsonObject> posts = new ArrayList<>();
    final List<JsonObject> giftEvents = new ArrayList<>();
    final List<JsonObject> records = new ArrayList<>();
    /** The log events /glean received, each as its fields. */
    final List<Map<String, String>> appLogs = new ArrayList<>();
    final Map<String, Set<Integer>> videoLikes = new ConcurrentHashMap<>();
    /** Chat messages by sender and receiver, counted for reply rates. */
    final Map<Integer, Set<Integer>> wroteTo = new ConcurrentHashMap<>();
    final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
    final Map<String, ChatServer.Call> calls = new ConcurrentHashMap<>();
    final Map<Integer, List<JsonObject>> greetingWords = new ConcurrentHashMap<>();
    final AtomicInteger nextUserId = new AtomicInteger(100001);
    final AtomicInteger nextSeq = new AtomicInteger(1);

    final JsonObject data;
    private JsonObject config;
    private int settingVersion;
    volatile boolean inReview;
    volatile String baseUrl = "";
    volatile String socketAddress = "";

    Store() {
        data = loadData();
        config = data.getAsJsonObject("config").deepCopy();
        settingVersion = data.get("setting_version").getAsInt();
        for (JsonElement e : data.getAsJsonArray("hosts")) {
            JsonObject h = e.getAsJsonObject();
            User u = newUser();
            u.loginname = h.get("loginname").getAsString();
            u.nickName = h.get("nick_name").getAsString();
            u.avatar = h.get("avatar").getAsString();
            u.sex = h.get("sex").getAsInt();
            u.age = h.get("age").getAsInt();
            u.country = h.get("country").getAsString();
            u.location = h.get("location").getAsString();
            u.intro = h.get("intro").getAsString();
            u.role = "anchor";
            u.anchorStatus = h.get("anchor_online_status").getAsString();
            for (JsonElement t : h.getAsJsonArray("tags")) {
                u.tags.add(t.getAsString());
            }
            u.thirdType = h.get("third_type").getAsString();
            u.thirdId = h.get("third_id").getAsString();
            u.callNeedsVip = h.has("call_needs_vip") && h.get("call_needs_vip").getAsInt() == 1;
            byThird.put(u.thirdType + ":" + u.thirdId, u);
        }
    }

    private static Path dataFile;

    /** The data file: system property stubserver.data, else stubs/server/data.json from the working directory up. */
    private static JsonObject loadData() {
        try {
            String configured = System.getProperty("stubserver.data");
            Path path = configured != null ? Paths.get(configured) : null;
            for (Path dir = Paths.get("").toAbsolutePath(); path == null && dir != null; dir = dir.getParent()) {
                Path candidate = dir.resolve("stubs/server/data.json");
                if (Files.exists(candidate)) {
                    path = candidate;
                }
            }
            if (path == null) {
                throw new IOException("stubs/server/data.json not found from " + Paths.get("").toAbsolutePath());
            }
            dataFile = path;
            try (InputStream in = Files.newInputStream(path)) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized User newUser() {
        User u = new User();
        u.id = nextUserId.getAndIncrement();
        u.loginname = "user" + u.id;
        u.nickName = u.loginname;
        u.coins = data.get("new_user_coins").getAsLong();
        u.nextRewardTime = System.currentTimeMillis() + 24 * 3600_000L;
        u.freeSend = data.get("new_user_free_send").getAsInt();
        u.giftRequests = data.get("new_user_gift_requests").getAsInt();
        for (JsonElement e : data.getAsJsonArray("new_user_backpack")) {
            JsonObject p = e.getAsJsonObject();
            u.backpack.put(p.get("gift_id").getAsInt(), p.get("quantity").getAsInt());
        }
        users.put(u.id, u);
        return u;
    }

    synchronized String issueToken(User u) {
        if (!u.token.isEmpty()) {
            byToken.remove(u.token);
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(u.token, u);
        return u.token;
    }

    /** The user whose id and token both match, or null. */
    User authenticate(String userId, String token) {
        User u = token == null ? null : byToken.get(token);
        return u != null && String.valueOf(u.id).equals(userId) ? u : null;
    }

    User user(int id) {
        return users.get(id);
    }

    synchronized JsonObject config() {
        return config.deepCopy();
    }

    synchronized int settingVersion() {
        return settingVersion;
    }

    synchronized void setConfig(String key, JsonElement value) {
        if (!value.equals(config.get(key))) {
            config.add(key, value);
            settingVersion++;
        }
    }

    /** Share of the users who wrote to u that u wrote back to. */
    float replyRate(User u) {
        int wrote = 0;
        int answered = 0;
        Set<Integer> mine = wroteTo.getOrDefault(u.id, Set.of());
        for (Map.Entry<Integer, Set<Integer>> e : wroteTo.entrySet()) {
            if (e.getKey() != u.id && e.getValue().contains(u.id)) {
                wrote++;
                if (mine.contains(e.getKey())) {
                    answered++;
                }
            }
        }
        return wrote == 0 ? 0f : (float) answered / wrote;
    }

    /** The art the data file names (gift icons, banners): files/<path> beside it, or null. */
    static byte[] asset(String rel) {
        Path file = dataFile.resolveSibling("files").resolve(rel).normalize();
        try {
            return file.startsWith(dataFile.resolveSibling("files")) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        } catch (IOException e) {
            return null;
        }
    }

    JsonObject gift(int giftId) {
        for (JsonElement e : data.getAsJsonArray("gifts")) {
            if (e.getAsJsonObject().get("gift_id").getAsInt() == giftId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonArray array(String key) {
        return data.getAsJsonArray(key).deepCopy();
    }

    void addDiamondHistory(User to, User from, int changeType, long amount, String description) {
        JsonObject item = new JsonObject();
        long now = System.currentTimeMillis();
        item.addProperty("user_id", from.id);
        item.addProperty("loginname", from.loginname);
        item.addProperty("nick_name", from.nickName);
        item.addProperty("avatar", from.avatar);
        item.addProperty("change_type", changeType);
        item.addProperty("change_amount", amount);
        item.addProperty("description", description);
        item.addProperty("date", now);
        item.addProperty("timestamp", now);
        synchronized (to.diamondHistory) {
            to.diamondHistory.add(0, item);
        }
    }
}
