// Backend stand-in: the binary chat websocket (login, chat and gift routing with acks, offline sync, call signalling, coin and VIP checks).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollelix.android.common.utils.CompressUtils;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

final class ChatServer extends WebSocketServer {
    static final String PATH = "/chat";
    static final int RST_OK = 0;
    static final int RST_ERROR = 1006;
    static final int RST_TOKEN_INVALID = 1007;
    static final int RST_GIFT_SHORT = 1004;
    static final int RST_COINS_SHORT = 1030;
    static final int RST_VIP_REQUIRED = 1031;

    /** A call between two users on one channel. */
    static final class Call {
        String channelId;
        int callerId;
        int calleeId;
        int msgType;
        String state = "invited";
        long startedAt;
        long endedAt;
        long costCoins;
        long hostDiamonds;
        ScheduledFuture<?> billing;

        int other(int userId) {
            return userId == callerId ? calleeId : callerId;
        }
    }

    private final Store store;
    private final Map<Integer, WebSocket> online = new ConcurrentHashMap<>();
    /** Pushed chat messages not yet acknowledged by their receiver, by receiver and msg_id. */
    private final Map<Integer, Map<String, JsonObject>> unacked = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    /** The newest message's time: each message's time is later, so two sent in one millisecond keep their order. */
    private final AtomicLong lastCreateTime = new AtomicLong();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stubserver-calls");
        t.setDaemon(true);
        return t;
    });

    private ChatServer(Store store, int port) {
        super(new InetSocketAddress("127.0.0.1", port));
        this.store = store;
        setReuseAddr(true);
    }

    static ChatServer open(Store store, int port) {
        ChatServer server = new ChatServer(store, port);
        server.start();
        try {
            if (!server.started.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("chat socket did not start");
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    void close() {
        timer.shutdownNow();
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    boolean isOnline(int userId) {
        return online.containsKey(userId);
    }

    boolean inCall(int userId) {
        return busy(userId);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Store.User u = conn.getAttachment();
        if (u != null && online.remove(u.id, conn)) {
            u.wsOnline = false;
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        // The app sends binary frames only.
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer frame) {
        byte[] bytes = new byte[frame.remaining()];
        frame.get(bytes);
        JsonObject req = decode(bytes);
        if (req == null) {
            return;
        }
        JsonObject reply;
        synchronized (this) {
            reply = handle(conn, req);
        }
        if (reply != null) {
            reply.addProperty("type", 2);
            if (req.has("reqId")) {
                reply.add("reqId", req.get("reqId"));
            }
            if (req.has("req_id")) {
                reply.add("req_id", req.get("req_id"));
            }
            reply.addProperty("cmd", req.get("cmd").getAsString());
            send(conn, reply);
        }
    }

    // --- frames: 2-byte version (2 = compressed), byte 1, flags 0, 4-byte length, payload ---

    static byte[] encode(JsonObject json) {
        byte[] payload = CompressUtils.encode(json.toString().getBytes(StandardCharsets.UTF_8));
        ByteBuffer buf = ByteBuffer.allocate(8 + payload.length);
        buf.putShort((short) 2).put((byte) 1).put((byte) 0).putInt(payload.length).put(payload);
        return buf.array();
    }

    static JsonObject decode(byte[] frame) {
        if (frame.length < 8) {
            return null;
        }
        ByteBuffer buf = ByteBuffer.wrap(frame);
        short version = buf.getShort();
        buf.get();
        byte flags = buf.get();
        int length = buf.getInt();
        if (flags != 0 || length < 0 || length > frame.length - 8) {
            return null;
        }
        byte[] payload = new byte[length];
        buf.get(payload);
        if (version == 2) {
            payload = CompressUtils.decode(payload);
            if (payload == null) {
                return null;
            }
        }
        return JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private void send(WebSocket conn, JsonObject json) {
        if (conn != null && conn.isOpen()) {
            conn.send(encode(json));
        }
    }

    /** Sends a push to a connected user; false when the user is not connected. */
    private boolean push(int userId, String cmd, JsonObject msgData) {
        WebSocket conn = online.get(userId);
        if (conn == null || !conn.isOpen()) {
            return false;
        }
        JsonObject out = new JsonObject();
        out.addProperty("type", 1);
        out.addProperty("cmd", cmd);
        out.add("msg_data", msgData);
        send(conn, out);
        return true;
    }

    private static JsonObject result(int rst, String errMsg, JsonObject msgData) {
        JsonObject out = new JsonObject();
        out.addProperty("rst", rst);
        out.addProperty("err_msg", errMsg);
        out.add("msg_data", msgData == null ? new JsonObject() : msgData);
        return out;
    }

    // --- commands ---

    private JsonObject handle(WebSocket conn, JsonObject req) {
        String cmd = req.has("cmd") ? req.get("cmd").getAsString() : "";
        JsonObject d = req.has("msg_data") && req.get("msg_data").isJsonObject()
                ? req.getAsJsonObject("msg_data") : new JsonObject();
        if ("login".equals(cmd)) {
            return login(conn, d);
        }
        Store.User me = conn.getAttachment();
        if (me == null || (d.has("accessToken") && !me.token.equals(str(d, "accessToken")))) {
            return result(RST_TOKEN_INVALID, "not logged in", null);
        }
        switch (cmd) {
            case "sendChatMessage":
            case "sendGift":
            case "requireGift":
                return chat(me, cmd, d);
            case "syncChatMessage":
                sync(me);
                return result(RST_OK, "", null);
            case "reportReceiveMessage":
                ack(me.id, str(d, "msg_id"));
                return result(RST_OK, "", null);
            case "reportReceiveBatchMessages":
                for (String key : new String[] {"from_self_msg_ids", "to_me_msg_ids"}) {
                    for (String id : str(d, key).split(",")) {
                        ack(me.id, id.trim());
                    }
                }
                return result(RST_OK, "", null);
            case "inviteCall":
                return invite(me, d);
            case "confirmCallInvite":
                return confirm(me, d);
            case "callRealStart":
                return realStart(me, d);
            case "finishCall":
                return finish(me, d);
            case "reportCallPing":
                return result(store.calls.containsKey(str(d, "call_channel_id")) ? RST_OK : RST_ERROR, "", null);
            case "appForegroundStatus":
                me.foreground = num(d, "status") == 1;
                return result(RST_OK, "", null);
            case "reportReceivePurchaseMsg":
                return result(RST_OK, "", null);
            default:
                return result(RST_ERROR, "unknown cmd " + cmd, null);
        }
    }

    private JsonObject login(WebSocket conn, JsonObject d) {
        String userId = d.has("userId") ? d.get("userId").getAsString() : str(d, "user_id");
        Store.User u = store.authenticate(userId, str(d, "accessToken"));
        if (u == null) {
            return result(RST_TOKEN_INVALID, "token invalid", null);
        }
        WebSocket previous = online.put(u.id, conn);
        if (previous != null && previous != conn) {
            previous.setAttachment(null);
            previous.close();
        }
        conn.setAttachment(u);
        u.wsOnline = true;
        timer.execute(() -> {
            synchronized (this) {
                sync(u);
            }
        });
        JsonObject data = new JsonObject();
        data.addProperty("user_id", u.id);
        return result(RST_OK, "", data);
    }

    /** Sends every message the user has not acknowledged yet, in one receiveMultiChatMessage. */
    private void sync(Store.User u) {
        Map<String, JsonObject> pending = unacked.get(u.id);
        if (pending == null || pending.isEmpty()) {
            return;
        }
        JsonArray all = new JsonArray();
        pending.values().forEach(all::add);
        JsonObject data = new JsonObject();
        data.addProperty("datas", all.toString());
        push(u.id, "receiveMultiChatMessage", data);
    }

    private void ack(int userId, String msgId) {
        Map<String, JsonObject> pending = unacked.get(userId);
        if (pending != null) {
            pending.remove(msgId);
        }
    }

    private JsonObject chat(Store.User me, String cmd, JsonObject d) {
        int toId = num(d, "to_id");
        Store.User to = store.user(toId);
        if (to == null || toId == me.id) {
            return result(RST_ERROR, "no such user", null);
        }
        JsonObject data = d.has("data") ? d.getAsJsonObject("data").deepCopy() : new JsonObject();
        JsonObject reply = new JsonObject();
        JsonObject gift = null;
        if (!"sendChatMessage".equals(cmd)) {
            JsonObject info = d.has("gift_info") ? d.getAsJsonObject("gift_info") : new JsonObject();
            gift = store.gift(num(info, "gift_id"));
            if (gift == null) {
                return result(RST_ERROR, "no such gift", null);
            }
            int giftId = gift.get("gift_id").getAsInt();
            if ("requireGift".equals(cmd)) {
                if (me.giftRequests <= 0) {
                    return result(RST_ERROR, "no gift requests left", null);
                }
                me.giftRequests--;
                reply.addProperty("available_gift_request", me.giftRequests);
            } else if (num(info, "is_pkg") == 1) {
                int left = me.backpack.getOrDefault(giftId, 0);
                if (left <= 0) {
                    return result(RST_GIFT_SHORT, "gift not enough", null);
                }
                me.backpack.put(giftId, left - 1);
                reply.addProperty("consume_type", 2);
                reply.addProperty("available_amount", left - 1);
                receiveGift(me, to, gift);
            } else {
                long price = gift.get("price").getAsLong();
                if (me.coins < price) {
                    JsonObject lack = new JsonObject();
                    lack.addProperty("available_coins", me.coins);
                    return result(RST_COINS_SHORT, "coins not enough", lack);
                }
                me.coins -= price;
                reply.addProperty("consume_type", 1);
                reply.addProperty("available_coin", me.coins);
                receiveGift(me, to, gift);
            }
            reply.addProperty("available_free_send", me.freeSend);
        }
        JsonObject giftInfo = null;
        if (gift != null) {
            giftInfo = new JsonObject();
            giftInfo.add("gift_id", gift.get("gift_id"));
            giftInfo.add("name", gift.get("name"));
            giftInfo.add("icon", gift.get("icon"));
            JsonObject sent = d.getAsJsonObject("gift_info");
            giftInfo.addProperty("send_scene", sent.has("send_scene") ? str(sent, "send_scene") : "chat");
        }
        String pushCmd = "sendGift".equals(cmd) ? "onReceiveGift" : "requireGift".equals(cmd) ? "onRequireGift" : "receiveChatMessage";
        String msgId = str(d, "msg_id").isEmpty() ? UUID.randomUUID().toString() : str(d, "msg_id");
        JsonObject msg = deliver(me, to, pushCmd, msgId, data, giftInfo);
        reply.addProperty("msg_id", str(msg, "msg_id"));
        reply.add("create_time", msg.get("create_time"));
        reply.add("data", data);
        reply.addProperty("available_coins", me.coins);
        return result(RST_OK, "", reply);
    }

    /** Tells a connected buyer that an order was paid; the app acks it with reportReceivePurchaseMsg. */
    void purchased(Store.User buyer, JsonObject order) {
        JsonObject data = new JsonObject();
        data.add("msg_id", order.get("order_id"));
        data.addProperty("amount", (int) Math.round(order.get("price").getAsDouble() * 100));
        data.addProperty("ads_platform", "GG");
        push(buyer.id, "onPurchaseSuccess", data);
    }

    /** A message the server sends in a user's name (greetings). */
    void sendAs(Store.User from, Store.User to, JsonObject data) {
        synchronized (this) {
            deliver(from, to, "receiveChatMessage", UUID.randomUUID().toString(), data, null);
        }
    }

    private JsonObject deliver(Store.User me, Store.User to, String pushCmd, String msgId, JsonObject data, JsonObject giftInfo) {
        JsonObject msg = new JsonObject();
        msg.addProperty("msg_id", msgId);
        msg.addProperty("from_id", me.id);
        msg.addProperty("to_id", to.id);
        msg.addProperty("create_time", lastCreateTime.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis())));
        msg.addProperty("read_status", 0);
        msg.addProperty("type", 1);
        msg.addProperty("read_type", 0);
        msg.add("from_user", Api.chatUser(me, this));
        msg.add("to_user", Api.chatUser(to, this));
        msg.add("data", data);
        if (giftInfo != null) {
            msg.add("gift_info", giftInfo);
        }
        store.wroteTo.computeIfAbsent(me.id, k -> ConcurrentHashMap.newKeySet()).add(to.id);
        if (giftInfo == null || "chat".equals(str(giftInfo, "send_scene"))) {
            unacked.computeIfAbsent(to.id, k -> new LinkedHashMap<>()).put(msgId, msg);
        }
        push(to.id, pushCmd, msg);
        return msg;
    }

    private void receiveGift(Store.User from, Store.User to, JsonObject gift) {
        int giftId = gift.get("gift_id").getAsInt();
        to.giftsReceived.merge(giftId, 1, Integer::sum);
        long bonus = gift.get("anchor_bonus").getAsLong();
        if (to.isHost() && bonus > 0) {
            to.diamonds += bonus;
            store.addDiamondHistory(to, from, 2, bonus, "gift " + gift.get("name").getAsString());
        }
        JsonObject event = new JsonObject();
        event.addProperty("from", from.nickName);
        event.addProperty("from_vip", from.vipEnd != 0);
        event.addProperty("to", to.nickName);
        event.add("gift_id", gift.get("gift_id"));
        event.add("gift_name", gift.get("name"));
        event.add("gift_icon", gift.get("icon"));
        synchronized (store.giftEvents) {
            store.giftEvents.add(event);
        }
    }

    // --- calls ---

    /** Coins one minute of this call type costs the paying side (the side that is not the host). */
    private long pricePerMinute(int msgType) {
        return store.data.getAsJsonObject("call_price_per_minute").get(msgType == 5 ? "voice" : "video").getAsLong();
    }

    private Store.User payer(Call call) {
        Store.User caller = store.user(call.callerId);
        Store.User callee = store.user(call.calleeId);
        if (caller.isHost() == callee.isHost()) {
            return caller;
        }
        return caller.isHost() ? callee : caller;
    }

    private boolean busy(int userId) {
        for (Call c : store.calls.values()) {
            if (!"finished".equals(c.state) && (c.callerId == userId || c.calleeId == userId)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject callInfo(Call call, int forUser) {
        JsonObject info = new JsonObject();
        info.addProperty("channel_id", call.channelId);
        info.addProperty("agora_token", Api.channelToken(call.channelId, forUser));
        return info;
    }

    private JsonObject typeData(int msgType) {
        JsonObject data = new JsonObject();
        data.addProperty("msg_type", msgType);
        data.addProperty("msg_content", "");
        return data;
    }

    private JsonObject invite(Store.User me, JsonObject d) {
        Store.User to = store.user(num(d, "to_id"));
        if (to == null || to.id == me.id) {
            return result(RST_ERROR, "no such user", null);
        }
        if (!isOnline(to.id)) {
            return result(RST_ERROR, "user is offline", null);
        }
        if (busy(to.id) || busy(me.id)) {
            return result(RST_ERROR, "user is busy", null);
        }
        // a host whose calls need VIP (call_needs_vip in the data file) takes calls only from a caller whose VIP runs
        if (to.callNeedsVip && me.vipEnd >= 0 && me.vipEnd <= System.currentTimeMillis()) {
            return result(RST_VIP_REQUIRED, "vip required", null);
        }
        Call call = new Call();
        call.channelId = "ch" + store.nextSeq.getAndIncrement() + "_" + me.id + "_" + to.id;
        call.callerId = me.id;
        call.calleeId = to.id;
        call.msgType = num(d.getAsJsonObject("data"), "msg_type") == 5 ? 5 : 6;
        Store.User payer = payer(call);
        if (payer.coins < pricePerMinute(call.msgType)) {
            JsonObject lack = new JsonObject();
            lack.addProperty("available_coins", payer.coins);
            return result(RST_COINS_SHORT, "coins not enough", lack);
        }
        store.calls.put(call.channelId, call);
        JsonObject pushData = new JsonObject();
        pushData.addProperty("msg_id", str(d, "msg_id"));
        pushData.add("from_user", Api.chatUser(me, this));
        pushData.add("data", typeData(call.msgType));
        pushData.add("call_info", callInfo(call, to.id));
        push(to.id, "onInviteCall", pushData);
        long timeout = store.config().getAsJsonObject("call").get("client_call_invite_timeout").getAsLong();
        timer.schedule(() -> {
            synchronized (this) {
                if ("invited".equals(call.state)) {
                    end(call, me.id, 11, "invite timeout", true);
                }
            }
        }, timeout + 5, TimeUnit.SECONDS);
        JsonObject data = new JsonObject();
        data.add("call_info", callInfo(call, me.id));
        JsonObject task = new JsonObject();
        task.addProperty("new_vip", me.vipEnd == 0 && !me.isHost() ? 1 : 0);
        data.add("anchor_task", task);
        return result(RST_OK, "", data);
    }

    private Call callOf(Store.User me, JsonObject d) {
        Call call = store.calls.get(str(d, "call_channel_id"));
        return call != null && (call.callerId == me.id || call.calleeId == me.id) && !"finished".equals(call.state) ? call : null;
    }

    private JsonObject confirm(Store.User me, JsonObject d) {
        Call call = callOf(me, d);
        if (call == null || call.calleeId != me.id || !"invited".equals(call.state)) {
            return result(RST_ERROR, "no such call", null);
        }
        String status = str(d, "confirm_status");
        JsonObject pushData = new JsonObject();
        pushData.add("from_user", Api.chatUser(me, this));
        pushData.add("data", typeData(call.msgType));
        pushData.add("call_info", callInfo(call, call.callerId));
        pushData.addProperty("confirm_status", status);
        if ("agree".equals(status)) {
            call.state = "accepted";
        } else {
            call.state = "finished";
            call.endedAt = System.currentTimeMillis();
        }
        push(call.callerId, "onConfirmCallInvite", pushData);
        return result(RST_OK, "", null);
    }

    private JsonObject realStart(Store.User me, JsonObject d) {
        Call call = callOf(me, d);
        if (call == null || "invited".equals(call.state)) {
            return result(RST_ERROR, "no such call", null);
        }
        if ("accepted".equals(call.state)) {
            call.state = "started";
            call.startedAt = System.currentTimeMillis();
            JsonObject pushData = new JsonObject();
            pushData.addProperty("call_channel_id", call.channelId);
            push(call.other(me.id), "onCallRealStart", pushData);
            if (charge(call)) {
                call.billing = timer.scheduleAtFixedRate(() -> {
                    synchronized (this) {
                        charge(call);
                    }
                }, 60, 60, TimeUnit.SECONDS);
            }
        }
        return result(RST_OK, "", null);
    }

    /** Bills one minute; a payer who cannot pay ends the call, one who cannot pay the next minute is warned. */
    private boolean charge(Call call) {
        if (!"started".equals(call.state)) {
            return false;
        }
        Store.User payer = payer(call);
        Store.User other = store.user(call.other(payer.id));
        long price = pricePerMinute(call.msgType);
        if (payer.coins < price) {
            end(call, payer.id, 13, "coins not enough", false);
            return false;
        }
        payer.coins -= price;
        call.costCoins += price;
        if (other.isHost()) {
            long earned = price * store.data.get("host_share_percent").getAsLong() / 100;
            other.diamonds += earned;
            call.hostDiamonds += earned;
            store.addDiamondHistory(other, payer, 1, earned, "call " + call.channelId);
        }
        if (payer.coins < price) {
            JsonObject lack = new JsonObject();
            lack.addProperty("channel_id", call.channelId);
            lack.addProperty("available_coins", payer.coins);
            push(payer.id, "onLackAccountCoin", lack);
        }
        return true;
    }

    private JsonObject finish(Store.User me, JsonObject d) {
        Call call = callOf(me, d);
        if (call == null) {
            return result(RST_ERROR, "no such call", null);
        }
        end(call, me.id, 0, "finished by user", false);
        return result(RST_OK, "", null);
    }

    /**
     * Ends a call and tells both sides that did not end it (both, when the server ends it). Code 13 goes to the
     * payer and 14 to the other side.
     */
    private void end(Call call, int byUser, int code, String info, boolean tellBoth) {
        call.state = "finished";
        call.endedAt = System.currentTimeMillis();
        if (call.billing != null) {
            call.billing.cancel(false);
        }
        for (int userId : new int[] {call.callerId, call.calleeId}) {
            if (userId == byUser && !tellBoth && code != 13) {
                continue;
            }
            JsonObject pushData = new JsonObject();
            pushData.add("from_user", Api.chatUser(store.user(byUser), this));
            pushData.add("data", typeData(call.msgType));
            pushData.addProperty("call_channel_id", call.channelId);
            JsonObject scene = new JsonObject();
            scene.addProperty("code", code == 13 && userId != byUser ? 14 : code);
            scene.addProperty("info", info);
            pushData.add("finish_scene_info", scene);
            push(userId, "onFinishCall", pushData);
        }
    }

    // --- helpers ---

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    List<Integer> onlineUsers() {
        return new ArrayList<>(online.keySet());
    }
}
