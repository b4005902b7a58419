// Backend stand-in: the endpoints that need a signed-in user (profiles, posts, gifts, lists, match, calls, orders).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import stubserver.BackendServer.Reply;
import stubserver.BackendServer.Request;
import stubserver.Store.User;

final class Routes {
    private Routes() {}

    static Reply signedIn(Api api, Store store, ChatServer chat, User me, String path, Request r) {
        switch (path) {
            // --- account and profile ---
            case "/gappserv/asset/getAsset":
                return api.ok(api.assets(me));
            case "/gappserv/user/basic/update":
                return updateBasic(api, me, r);
            case "/gappserv/user/profile":
                return profile(api, store, me, r);
            case "/gappserv/user/privateImage":
                return privateImages(api, store, r);
            case "/gappserv/user/privateImage/update":
                return updatePrivateImages(api, me, r);
            case "/gappserv/user/channel/update": {
                me.channel = r.get("channel");
                JsonObject body = new JsonObject();
                body.addProperty("channel", me.channel);
                return api.ok(body);
            }
            case "/gappserv/user/adid/update":
                me.adId = r.get("advertiser_id");
                return api.ok(new JsonObject());
            case "/gappserv/user/userAction/upload":
            case "/gappserv/push/token/collect":
            case "/gappserv/user/report":
            case "/gappserv/monitor/call/pic/upload":
            case "/payserv/iap/callback/appNotify":
                return record(api, store, me, path, r);
            case "/gappserv/user/topic/update":
                me.topics = csv(r.get("topic"));
                return api.ok(new JsonObject());
            case "/gappserv/asset/diamondHistory":
                return diamondHistory(api, me, r);
            case "/gappserv/anchor/anchorOnlineStatus": {
                JsonObject body = new JsonObject();
                body.addProperty("anchor_online_status", chat.inCall(me.id) ? "busy" : me.anchorStatus);
                return api.ok(body);
            }
            case "/gappserv/anchor/anchorOnlineStatus/update": {
                String status = r.get("anchor_online_status");
                if (!me.isHost() || !List.of("online", "hiding", "leave", "offline").contains(status)) {
                    return api.fail(Api.BAD_REQUEST, "only a host can set online, hiding, leave or offline");
                }
                me.anchorStatus = status;
                return api.ok(new JsonObject());
            }
            // --- posts ---
            case "/postbarserv/post/user/list":
                return posts(api, store, r);
            case "/postbarserv/post/add":
                return addPost(api, store, me, r);
            case "/postbarserv/post/delete":
                return deletePost(api, store, me, r);
            // --- gifts ---
            case "/gappserv/gift/giftReceived":
                return giftsReceived(api, store, r);
            case "/gappserv/gift/giftPack":
                return giftPack(api, store, me);
            case "/gappserv/gift/history/random": {
                List<JsonObject> events;
                synchronized (store.giftEvents) {
                    events = new ArrayList<>(store.giftEvents.subList(Math.max(0, store.giftEvents.size() - 20), store.giftEvents.size()));
                }
                Collections.shuffle(events);
                JsonArray body = new JsonArray();
                events.forEach(body::add);
                return api.ok(body);
            }
            // --- lists and match ---
            case "/gappserv/recommendAnchorsV2":
            case "/gappserv/recommendUsers":
                return recommend(api, store, chat, me, r);
            case "/gappserv/nearby/get":
                return nearby(store, api, chat, me);
            case "/gappserv/user/find":
                return find(api, store, chat, r);
            case "/gappserv/user/anchorMatch":
                return anchorMatch(api, store, chat, me);
            case "/gappserv/user/match":
                return userMatch(api, store, chat, me);
            case "/gappserv/anchortask/newvip/list": {
                JsonArray models = new JsonArray();
                for (User u : Api.sorted(store.users, Comparator.comparingInt(x -> x.id))) {
                    if (!u.isHost() && u.vipEnd != 0 && chat.isOnline(u.id) && !chat.inCall(u.id)) {
                        models.add(Api.chatUser(u, chat));
                    }
                }
                JsonObject body = new JsonObject();
                body.add("models", models);
                return api.ok(body);
            }
            case "/gappserv/reg/questions": {
                JsonObject body = new JsonObject();
                body.add("models", store.array("questions"));
                return api.ok(body);
            }
            case "/gappserv/reg/questions/answers": {
                if (r.json == null) {
                    return api.fail(Api.BAD_REQUEST, "answers are a JSON body");
                }
                Set<String> topics = new HashSet<>(me.topics);
                for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                    e.getValue().getAsJsonArray().forEach(v -> topics.add(v.getAsString()));
                }
                me.topics = new ArrayList<>(topics);
                return api.ok(new JsonObject());
            }
            // --- videos ---
            case "/gappserv/videoRcmd/videos":
                return videos(api, store, chat, me, r, null);
            case "/gappserv/video/listforuser":
                return videos(api, store, chat, me, r, r.getInt("user_id", 0));
            case "/gappserv/videoRcmd/report":
                me.videoWatchCount = Math.max(me.videoWatchCount, r.getInt("video_watch_count", 0));
                return api.ok(new JsonObject());
            case "/gappserv/video/like": {
                String id = r.get("video_id");
                if (!store.uploads.containsKey(id)) {
                    return api.fail(Api.NOT_FOUND, "no such video");
                }
                Set<Integer> likes = store.videoLikes.computeIfAbsent(id, k -> Collections.synchronizedSet(new HashSet<>()));
                if (!likes.remove(me.id)) {
                    likes.add(me.id);
                }
                JsonObject body = new JsonObject();
                body.addProperty("likes", likes.size());
                body.addProperty("is_like", likes.contains(me.id) ? 1 : 0);
                return api.ok(body);
            }
            case "/gappserv/user/autoVideos": {
                JsonArray videos = new JsonArray();
                for (String key : store.uploads.keySet()) {
                    if (key.contains("/video/") && isHostUpload(store, key)) {
                        videos.add(key);
                    }
                }
                JsonObject body = new JsonObject();
                body.add("auto_call_videos", videos);
                body.add("user_match_call_videos", videos.deepCopy());
                return api.ok(body);
            }
            // --- greeting words (hosts) ---
            case "/gappserv/host/greetingWord/list":
            case "/gappserv/host/greetingWord/add":
            case "/gappserv/host/greetingWord/remove":
            case "/gappserv/host/greetingWord/updateOrder":
                return greetingWords(api, store, me, path.substring(path.lastIndexOf('/') + 1), r);
            case "/chat/disp/autoGreeting":
                return autoGreeting(api, store, chat, me);
            // --- calls and chat ---
            case "/chat/getDispatchServer": {
                JsonObject body = new JsonObject();
                body.addProperty("server", store.socketAddress);
                body.addProperty("path", ChatServer.PATH);
                return api.ok(body);
            }
            case "/gappserv/live/getArgoaToken":
                return agoraToken(api, store, me, r);
            case "/gappserv/agora/channel/status":
                return channelStatus(api, store, chat, me, r);
            case "/gappserv/call/statistics":
                return callStatistics(api, store, me, r);
            // --- payments ---
            case "/payserv/iap/topUp":
                return Payments.topUp(api, store);
            case "/payserv/iap/createOrder":
                return Payments.createOrder(api, store, me, r);
            case "/payserv/iap/callback/google":
                return Payments.google(api, store, chat, me, r);
            case "/payserv/iap/topUp/recentDeals":
                return Payments.recentDeals(api, store, r);
            case "/payserv/iap/order/history":
                return Payments.history(api, store, me, r);
            case "/payserv/iap/promotion":
                return Payments.promotion(api, store, me);
            default:
                return api.fail(Api.NOT_FOUND, "no such path " + path);
        }
    }

    static List<String> csv(String s) {
        List<String> out = new ArrayList<>();
        for (String part : s.split(",")) {
            if (!part.trim().isEmpty()) {
                out.add(part.trim());
            }
        }
        return out;
    }

    private static <T> List<T> page(List<T> all, Request r, int defaultSize) {
        int page = Math.max(1, r.getInt("page", 1));
        int size = Math.max(1, r.getInt("size", defaultSize));
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static Reply record(Api api, Store store, User me, String path, Request r) {
        JsonObject entry = new JsonObject();
        entry.addProperty("path", path);
        entry.addProperty("user_id", me.id);
        r.params.forEach((k, v) -> {
            if (!k.startsWith("__") && !k.equals("accessToken") && !k.equals("sign")) {
                entry.addProperty(k, v);
            }
        });
        synchronized (store.records) {
            store.records.add(entry);
        }
        return api.ok(new JsonObject());
    }

    // --- account and profile ---

    private static Reply updateBasic(Api api, User me, Request r) {
        if (!String.valueOf(me.id).equals(r.get("user_id"))) {
            return api.fail(Api.BAD_REQUEST, "a user can only edit their own profile");
        }
        if (r.params.containsKey("avatar")) {
            me.avatar = r.get("avatar");
        }
        if (r.params.containsKey("nickName")) {
            me.nickName = r.get("nickName");
        }
        if (r.params.containsKey("sex")) {
            me.sex = r.getInt("sex", me.sex);
        }
        if (r.params.containsKey("age")) {
            me.age = r.getInt("age", me.age);
        }
        if (r.params.containsKey("intro")) {
            me.intro = r.get("intro");
        }
        if (r.params.containsKey("voice_intro")) {
            me.voiceIntro = r.get("voice_intro");
        }
        if (r.params.containsKey("tags")) {
            me.tags = csv(r.get("tags"));
        }
        return api.ok(api.wrapUser(me, false));
    }

    private static Reply profile(Api api, Store store, User me, Request r) {
        User u = store.user(r.getInt("user_id", me.id));
        if (u == null) {
            return api.fail(Api.NOT_FOUND, "no such user");
        }
        if (u != me) {
            synchronized (u.visitors) {
                u.visitors.remove((Integer) me.id);
                u.visitors.add(0, me.id);
            }
        }
        JsonObject info = api.userInfo(u, false);
        info.addProperty("voice_intro", u.voiceIntro);
        info.addProperty("reply_rate", store.replyRate(u));
        JsonArray tags = new JsonArray();
        u.tags.forEach(tags::add);
        info.add("tags", tags);
        JsonObject video = new JsonObject();
        video.addProperty("has_video", store.uploads.keySet().stream().anyMatch(k -> k.contains("/video/" + u.id + "/")) ? 1 : 0);
        JsonObject body = new JsonObject();
        body.add("user_info", info);
        body.add("video_info", video);
        return api.ok(body);
    }

    private static Reply privateImages(Api api, Store store, Request r) {
        User u = store.user(r.getInt("user_id", 0));
        if (u == null) {
            return api.fail(Api.NOT_FOUND, "no such user");
        }
        JsonArray images = new JsonArray();
        synchronized (u.privateImages) {
            u.privateImages.forEach(images::add);
        }
        JsonObject inner = new JsonObject();
        inner.add("private_images", images);
        JsonObject body = new JsonObject();
        body.add("private_image", inner);
        return api.ok(body);
    }

    private static Reply updatePrivateImages(Api api, User me, Request r) {
        if (r.json == null || !r.json.has("private_images")) {
            return api.fail(Api.BAD_REQUEST, "private_images is required");
        }
        List<JsonObject> next = new ArrayList<>();
        for (JsonElement e : r.json.getAsJsonArray("private_images")) {
            JsonObject in = e.getAsJsonObject();
            JsonObject img = new JsonObject();
            String id = in.has("_id") ? in.get("_id").getAsString() : "";
            img.addProperty("_id", id.isEmpty() ? UUID.randomUUID().toString().substring(0, 12) : id);
            img.addProperty("image_url", in.get("image_url").getAsString());
            img.addProperty("read_type", 0);
            next.add(img);
        }
        synchronized (me.privateImages) {
            me.privateImages.clear();
            me.privateImages.addAll(next);
        }
        return api.ok(new JsonObject());
    }

    private static Reply diamondHistory(Api api, User me, Request r) {
        long lastDate = Long.parseLong("0" + r.get("last_date").replaceAll("[^0-9]", ""));
        List<JsonObject> items;
        synchronized (me.diamondHistory) {
            items = me.diamondHistory.stream()
                    .filter(i -> lastDate == 0 || i.get("date").getAsLong() < lastDate)
                    .collect(Collectors.toList());
        }
        JsonArray out = new JsonArray();
        page(items, r, 10).forEach(out::add);
        JsonObject body = new JsonObject();
        body.add("items", out);
        return api.ok(body);
    }

    // --- posts ---

    private static Reply posts(Api api, Store store, Request r) {
        int userId = r.getInt("user_id", 0);
        List<JsonObject> mine;
        synchronized (store.posts) {
            mine = store.posts.stream().filter(p -> p.get("user_id").getAsInt() == userId).collect(Collectors.toList());
        }
        Collections.reverse(mine);
        List<JsonObject> slice = page(mine, r, 10);
        JsonArray posts = new JsonArray();
        slice.forEach(posts::add);
        int page = Math.max(1, r.getInt("page", 1));
        int size = Math.max(1, r.getInt("size", 10));
        JsonObject body = new JsonObject();
        body.add("posts", posts);
        body.addProperty("count", mine.size());
        body.addProperty("hasNext", page * size < mine.size());
        return api.ok(body);
    }

    private static Reply addPost(Api api, Store store, User me, Request r) {
        List<String> images = csv(r.get("image_url"));
        if (r.get("content").trim().isEmpty() && images.isEmpty()) {
            return api.fail(Api.BAD_REQUEST, "a post needs content or images");
        }
        long now = System.currentTimeMillis();
        JsonObject post = new JsonObject();
        post.addProperty("user_id", me.id);
        post.addProperty("id", "p" + store.nextSeq.getAndIncrement());
        post.addProperty("content", r.get("content"));
        post.addProperty("resuouce_url", images.isEmpty() ? "" : images.get(0));
        post.addProperty("memo", "");
        JsonArray urls = new JsonArray();
        images.forEach(urls::add);
        post.add("image_url", urls);
        post.addProperty("post_type", images.isEmpty() ? "TEXT" : "IMAGE");
        post.addProperty("create_time", String.valueOf(now));
        post.addProperty("create_time_mills", now);
        post.addProperty("create_time_str", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(now)));
        synchronized (store.posts) {
            store.posts.add(post);
        }
        JsonObject body = new JsonObject();
        body.add("id", post.get("id"));
        return api.ok(body);
    }

    private static Reply deletePost(Api api, Store store, User me, Request r) {
        synchronized (store.posts) {
            boolean removed = store.posts.removeIf(p -> p.get("id").getAsString().equals(r.get("id")) && p.get("user_id").getAsInt() == me.id);
            return removed ? api.ok(new JsonObject()) : api.fail(Api.NOT_FOUND, "no such post of this user");
        }
    }

    // --- gifts ---

    private static Reply giftsReceived(Api api, Store store, Request r) {
        User u = store.user(r.getInt("user_id", 0));
        if (u == null) {
            return api.fail(Api.NOT_FOUND, "no such user");
        }
        JsonArray list = new JsonArray();
        u.giftsReceived.forEach((id, qty) -> {
            JsonObject g = store.gift(id);
            JsonObject o = new JsonObject();
            o.addProperty("gift_id", id);
            o.add("name", g.get("name"));
            o.add("icon", g.get("icon"));
            o.addProperty("quantity", qty);
            list.add(o);
        });
        JsonObject body = new JsonObject();
        body.add("gift_received", list);
        return api.ok(body);
    }

    private static Reply giftPack(Api api, Store store, User me) {
        long now = System.currentTimeMillis();
        if (now >= me.nextRewardTime) {
            for (JsonElement e : store.data.getAsJsonArray("new_user_backpack")) {
                JsonObject p = e.getAsJsonObject();
                me.backpack.merge(p.get("gift_id").getAsInt(), p.get("quantity").getAsInt(), Integer::sum);
            }
            me.nextRewardTime = now + 24 * 3600_000L;
        }
        JsonArray pack = new JsonArray();
        me.backpack.forEach((id, qty) -> {
            if (qty > 0) {
                JsonObject o = new JsonObject();
                o.addProperty("gift_id", id);
                o.addProperty("quantity", qty);
                pack.add(o);
            }
        });
        JsonObject body = new JsonObject();
        body.add("gift_pack", pack);
        body.addProperty("next_reward_time", me.nextRewardTime);
        body.addProperty("available_free_send", me.freeSend);
        body.addProperty("available_gift_request", me.giftRequests);
        return api.ok(body);
    }

    // --- lists and match ---

    /** Online first (socket, then host status), then newest account. */
    private static Comparator<User> byPresence(ChatServer chat) {
        return Comparator.<User>comparingInt(u -> chat.isOnline(u.id) ? 0 : "online".equals(u.anchorStatus) ? 1 : 2)
                .thenComparing(Comparator.comparingInt((User u) -> u.id).reversed());
    }

    private static JsonObject listEntry(User u, User me, ChatServer chat) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.id);
        o.addProperty("nick_name", u.nickName);
        o.addProperty("avatar", u.avatar);
        o.addProperty("ws_login_status", chat.isOnline(u.id) ? "online" : "offline");
        o.addProperty("anchor_online_status", u.anchorStatus);
        o.addProperty("call_status", chat.inCall(u.id) ? "busy" : "idle");
        int km = distanceKm(u, me);
        o.addProperty("distance", km < 0 ? "" : km + " km");
        o.addProperty("anchor_distance", Math.max(km, 0));
        JsonArray topics = new JsonArray();
        u.tags.forEach(topics::add);
        o.add("favour_topic", topics);
        o.addProperty("age", u.age);
        o.addProperty("sex", u.sex);
        return o;
    }

    /** Distance in km between two users of one country (closer in the same location), -1 across countries. */
    static int distanceKm(User a, User b) {
        if (a.country.isEmpty() || !a.country.equalsIgnoreCase(b.country)) {
            return -1;
        }
        int spread = Math.abs(Api.md5(Math.min(a.id, b.id) + ":" + Math.max(a.id, b.id)).hashCode() % 50);
        return a.location.equalsIgnoreCase(b.location) ? 1 + spread / 5 : 20 + spread * 4;
    }

    private static Reply recommend(Api api, Store store, ChatServer chat, User me, Request r) {
        List<User> everyone = Api.sorted(store.users, byPresence(chat));
        List<User> hosts = everyone.stream().filter(u -> u.isHost() && u.id != me.id && !"hiding".equals(u.anchorStatus)).collect(Collectors.toList());
        List<User> users = everyone.stream().filter(u -> !u.isHost() && u.id != me.id).collect(Collectors.toList());
        JsonArray anchors = new JsonArray();
        page(hosts, r, 16).forEach(u -> anchors.add(listEntry(u, me, chat)));
        JsonArray infos = new JsonArray();
        page(users, r, 16).forEach(u -> infos.add(listEntry(u, me, chat)));
        JsonObject body = new JsonObject();
        body.add("anchors", anchors);
        body.add("user_infos", infos);
        return api.ok(body);
    }

    private static Reply nearby(Store store, Api api, ChatServer chat, User me) {
        List<User> near = store.users.values().stream()
                .filter(u -> u.id != me.id && distanceKm(u, me) >= 0)
                .sorted(Comparator.comparingInt(u -> distanceKm(u, me)))
                .limit(30)
                .collect(Collectors.toList());
        JsonArray list = new JsonArray();
        near.forEach(u -> list.add(listEntry(u, me, chat)));
        JsonObject body = new JsonObject();
        body.add("users", list);
        return api.ok(body);
    }

    private static Reply find(Api api, Store store, ChatServer chat, Request r) {
        JsonArray infos = new JsonArray();
        for (String id : csv(r.get("user_ids"))) {
            try {
                User u = store.user(Integer.parseInt(id));
                if (u != null) {
                    infos.add(Api.chatUser(u, chat));
                }
            } catch (NumberFormatException ignored) {
                // not a user id
            }
        }
        JsonObject body = new JsonObject();
        body.add("user_infos", infos);
        body.addProperty("totalRows", infos.size());
        return api.ok(body);
    }

    /** A user's interests: the names of the chosen topics (sent as ids) and the profile tags. */
    private static Set<String> interests(Store store, User u) {
        Set<String> out = new HashSet<>(u.tags);
        for (JsonElement e : store.data.getAsJsonArray("topics")) {
            JsonObject t = e.getAsJsonObject();
            if (u.topics.contains(t.get("Id").getAsString())) {
                out.add(t.get("Name").getAsString());
            }
        }
        return out;
    }

    /** Shared interests raise the match degree from 20 up to 100. */
    private static int matchingDegree(Store store, User a, User b) {
        Set<String> mine = interests(store, a);
        Set<String> theirs = interests(store, b);
        if (mine.isEmpty() || theirs.isEmpty()) {
            return 20;
        }
        Set<String> common = new HashSet<>(mine);
        common.retainAll(theirs);
        return 20 + 80 * common.size() / Math.max(mine.size(), theirs.size());
    }

    private static Reply anchorMatch(Api api, Store store, ChatServer chat, User me) {
        // Hosts whose status is online and who are not in a call; those connected to the chat socket come first.
        List<User> free = store.users.values().stream()
                .filter(u -> u.isHost() && u.id != me.id && !chat.inCall(u.id) && "online".equals(u.anchorStatus))
                .collect(Collectors.toList());
        if (free.isEmpty()) {
            return api.fail(Api.BAD_REQUEST, "no host is free now");
        }
        if (free.stream().anyMatch(u -> chat.isOnline(u.id))) {
            free.removeIf(u -> !chat.isOnline(u.id));
        }
        User host = free.get(ThreadLocalRandom.current().nextInt(free.size()));
        JsonObject body = new JsonObject();
        body.add("anchor_info", Api.chatUser(host, chat));
        body.addProperty("matching_degree", matchingDegree(store, me, host));
        return api.ok(body);
    }

    private static Reply userMatch(Api api, Store store, ChatServer chat, User me) {
        List<User> free = store.users.values().stream()
                .filter(u -> !u.isHost() && u.id != me.id && chat.isOnline(u.id) && !chat.inCall(u.id))
                .collect(Collectors.toList());
        if (free.isEmpty()) {
            return api.fail(Api.BAD_REQUEST, "no user is free now");
        }
        User u = free.get(ThreadLocalRandom.current().nextInt(free.size()));
        JsonObject body = new JsonObject();
        body.addProperty("user_id", u.id);
        body.addProperty("avatar", u.avatar);
        return api.ok(body);
    }

    // --- videos ---

    private static boolean isHostUpload(Store store, String key) {
        String[] parts = key.split("/");
        try {
            User u = store.user(Integer.parseInt(parts[parts.length - 2]));
            return u != null && u.isHost();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static Reply videos(Api api, Store store, ChatServer chat, User me, Request r, Integer ofUser) {
        List<JsonObject> items = new ArrayList<>();
        for (String key : new java.util.TreeSet<>(store.uploads.keySet())) {
            String[] parts = key.split("/");
            if (!key.contains("/video/") || parts.length < 3) {
                continue;
            }
            User u;
            try {
                u = store.user(Integer.parseInt(parts[parts.length - 2]));
            } catch (NumberFormatException e) {
                continue;
            }
            if (u == null || (ofUser != null ? u.id != ofUser : !u.isHost())) {
                continue;
            }
            Set<Integer> likes = store.videoLikes.getOrDefault(key, Collections.emptySet());
            JsonObject v = new JsonObject();
            v.addProperty("video_id", key);
            v.addProperty("video_url", key);
            v.addProperty("video_cover", "");
            v.addProperty("user_id", u.id);
            v.addProperty("nick_name", u.nickName);
            v.addProperty("avatar", u.avatar);
            v.addProperty("sex", u.sex);
            v.addProperty("age", u.age);
            v.addProperty("likes", likes.size());
            v.addProperty("anchor_online_status", u.anchorStatus);
            v.addProperty("ws_login_status", chat.isOnline(u.id) ? "online" : "offline");
            v.addProperty("is_like", likes.contains(me.id) ? 1 : 0);
            items.add(v);
        }
        JsonArray out = new JsonArray();
        JsonObject body = new JsonObject();
        if (ofUser != null) {
            items.forEach(out::add);
            body.add("models", out);
        } else {
            page(items, r, 16).forEach(out::add);
            body.add("items", out);
            body.addProperty("video_watch_count", me.videoWatchCount);
        }
        return api.ok(body);
    }

    // --- greeting words ---

    private static Reply greetingWords(Api api, Store store, User me, String action, Request r) {
        if (!me.isHost()) {
            return api.fail(Api.BAD_REQUEST, "greeting words are for hosts");
        }
        List<JsonObject> words = store.greetingWords.computeIfAbsent(me.id, k -> new ArrayList<>());
        synchronized (words) {
            switch (action) {
                case "add": {
                    String type = r.get("greeting_word_type");
                    String content = "image".equals(type) ? r.get("image_urls") : r.get("content");
                    if (content.trim().isEmpty()) {
                        return api.fail(Api.BAD_REQUEST, "empty greeting");
                    }
                    JsonObject w = new JsonObject();
                    w.addProperty("user_id", me.id);
                    w.addProperty("_id", "gw" + store.nextSeq.getAndIncrement());
                    w.addProperty("greeting_word_type", "image".equals(type) ? "image" : "text");
                    w.addProperty("content", content);
                    w.addProperty("order", String.valueOf(words.size()));
                    w.addProperty("status", "checked");
                    words.add(w);
                    JsonObject body = new JsonObject();
                    body.add("_id", w.get("_id"));
                    return api.ok(body);
                }
                case "remove":
                    return words.removeIf(w -> w.get("_id").getAsString().equals(r.get("_id")))
                            ? api.ok(new JsonObject()) : api.fail(Api.NOT_FOUND, "no such greeting");
                case "updateOrder": {
                    // The app sends the ids of the first and the last word; the two swap places.
                    List<String> ids = csv(r.get("idStr"));
                    int a = -1;
                    int b = -1;
                    for (int i = 0; i < words.size(); i++) {
                        String id = words.get(i).get("_id").getAsString();
                        if (ids.size() > 0 && id.equals(ids.get(0))) {
                            a = i;
                        }
                        if (ids.size() > 1 && id.equals(ids.get(ids.size() - 1))) {
                            b = i;
                        }
                    }
                    if (a < 0 || b < 0) {
                        return api.fail(Api.NOT_FOUND, "no such greeting");
                    }
                    Collections.swap(words, a, b);
                    for (int i = 0; i < words.size(); i++) {
                        words.get(i).addProperty("order", String.valueOf(i));
                    }
                    return api.ok(new JsonObject());
                }
                default: {
                    JsonArray list = new JsonArray();
                    words.forEach(list::add);
                    return api.ok(list);
                }
            }
        }
    }

    /** Online hosts with a greeting word send it to a user who is not VIP, as a chat message. */
    private static Reply autoGreeting(Api api, Store store, ChatServer chat, User me) {
        int sent = 0;
        if (!me.isHost() && me.vipEnd == 0) {
            for (Map.Entry<Integer, List<JsonObject>> e : store.greetingWords.entrySet()) {
                User host = store.user(e.getKey());
                if (host != null && chat.isOnline(host.id) && !e.getValue().isEmpty()) {
                    JsonObject w = e.getValue().get(0);
                    JsonObject data = new JsonObject();
                    data.addProperty("msg_type", "image".equals(w.get("greeting_word_type").getAsString()) ? 2 : 1);
                    data.add("msg_content", w.get("content"));
                    chat.sendAs(host, me, data);
                    sent++;
                }
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("sent", sent);
        return api.ok(body);
    }

    // --- calls ---

    private static Reply agoraToken(Api api, Store store, User me, Request r) {
        String channel = r.get("argoa_channel_id");
        if (!channel.isEmpty()) {
            ChatServer.Call call = store.calls.get(channel);
            if (call == null || (call.callerId != me.id && call.calleeId != me.id)) {
                return api.fail(Api.NOT_FOUND, "not a call of this user");
            }
        } else {
            channel = "solo" + store.nextSeq.getAndIncrement() + "_" + me.id;
        }
        JsonObject body = new JsonObject();
        body.addProperty("channel", channel);
        body.addProperty("token", Api.channelToken(channel, me.id));
        return api.ok(body);
    }

    private static Reply channelStatus(Api api, Store store, ChatServer chat, User me, Request r) {
        ChatServer.Call call = store.calls.get(r.get("channel_id"));
        if (call == null || (call.callerId != me.id && call.calleeId != me.id)) {
            return api.fail(Api.NOT_FOUND, "not a call of this user");
        }
        JsonObject body = new JsonObject();
        body.addProperty("agora_token", Api.channelToken(call.channelId, me.id));
        body.addProperty("channel_id", call.channelId);
        body.add("from_user", Api.chatUser(store.user(call.callerId), chat));
        body.add("to_user", Api.chatUser(store.user(call.calleeId), chat));
        int type = call.msgType;
        if ("finished".equals(call.state)) {
            type = call.startedAt > 0 ? 503 : 504;
        }
        body.addProperty("msg_type", type);
        return api.ok(body);
    }

    private static Reply callStatistics(Api api, Store store, User me, Request r) {
        ChatServer.Call call = store.calls.get(r.get("callChannelId"));
        if (call == null || (call.callerId != me.id && call.calleeId != me.id)) {
            return api.fail(Api.NOT_FOUND, "not a call of this user");
        }
        long end = call.endedAt > 0 ? call.endedAt : System.currentTimeMillis();
        long seconds = call.startedAt > 0 ? (end - call.startedAt) / 1000 : 0;
        JsonObject user = new JsonObject();
        user.addProperty("cost_coins", call.costCoins);
        user.addProperty("call_time", seconds);
        user.addProperty("available_coins", me.coins);
        JsonObject host = new JsonObject();
        host.addProperty("diamonds", me.diamonds);
        host.addProperty("income_diamonds", call.hostDiamonds);
        host.addProperty("task_bonus_diamonds", 0);
        host.addProperty("call_time", seconds);
        JsonObject body = new JsonObject();
        body.add("user_call_info", user);
        body.add("host_call_info", host);
        return api.ok(body);
    }
}
