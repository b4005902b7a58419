package com.sollelix.android.chat.socket;

import com.sollelix.android.common.utils.ByteUtils;
import com.sollelix.android.common.utils.CompressUtils;
import com.sollelix.android.websocket.FrameDecoder;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A second user on the backend, outside the app: logs in over HTTP and speaks the chat socket
 * frames directly, so the app has someone to talk to.
 */
public final class PeerClient {
    public final int userId;
    final String token;
    final List<JSONObject> received = new CopyOnWriteArrayList<>();
    private final WebSocketClient socket;
    private int reqId = 1;

    public PeerClient(String baseUrl, String socketUrl, String facebookId, String name) throws Exception {
        Request login = new Request.Builder().url(baseUrl + "/mohang/gappserv/user/thirdLogin")
                .post(new FormBody.Builder().add("third_type", "facebook").add("third_id", facebookId)
                        .add("third_token", "t").add("loginname", name).add("__guest_id", "peer-" + facebookId).build())
                .build();
        try (Response response = new OkHttpClient().newCall(login).execute()) {
            JSONObject envelope = new JSONObject(response.body().string());
            JSONObject body = envelope.optJSONObject("body");
            if (body == null) {
                body = new JSONObject(envelope.getString("body"));
            }
            JSONObject user = body.getJSONObject("user_info");
            userId = user.getInt("user_id");
            token = user.getString("accessToken");
        }
        socket = new WebSocketClient(new URI(socketUrl)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                byte[] frame = new byte[bytes.remaining()];
                bytes.get(frame);
                try {
                    received.add(new JSONObject(FrameDecoder.decodeFrame(frame)));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        if (!socket.connectBlocking(5, TimeUnit.SECONDS)) {
            throw new AssertionError("peer socket did not connect");
        }
        JSONObject data = new JSONObject().put("userId", userId).put("accessToken", token);
        send("login", data);
    }

    public void send(String cmd, JSONObject msgData) throws Exception {
        JSONObject out = new JSONObject().put("cmd", cmd).put("reqId", reqId++).put("msg_data", msgData);
        byte[] payload = CompressUtils.encode(out.toString().getBytes(StandardCharsets.UTF_8));
        byte[] frame = new byte[8 + payload.length];
        ByteUtils.copyInto(frame, ByteUtils.toBytes((short) 2));
        frame[2] = 1;
        System.arraycopy(ByteUtils.toBytes(payload.length), 0, frame, 4, 4);
        System.arraycopy(payload, 0, frame, 8, payload.length);
        socket.send(frame);
    }

    public JSONObject find(String cmd) {
        for (JSONObject o : received) {
            if (cmd.equals(o.optString("cmd")) && o.optInt("type") != 2) {
                return o;
            }
        }
        return null;
    }

    public void close() throws InterruptedException {
        socket.closeBlocking();
    }

    /**
     * Sends the app's chat message to this peer until the app's socket has logged in and the
     * backend answers rst 0; returns that answer.
     */
    public org.json.JSONObject sendFromApp(final String content) throws InterruptedException {
        final org.json.JSONObject[] reply = new org.json.JSONObject[1];
        final com.sollelix.android.protocols.entity.ChatUserEntity to = new com.sollelix.android.protocols.entity.ChatUserEntity();
        to.user_id = userId;
        com.sollelix.android.protocols.CoreTestSupport.await("socket login", () -> {
            if (reply[0] == null || reply[0].optInt("rst") != 0) {
                reply[0] = null;
                com.sollelix.android.websocket.PMSocketManager.getInstance().sendChatMessage(java.util.UUID.randomUUID().toString(), 1, userId,
                        com.sollelix.android.protocols.entity.ChatUserEntity.getChatFromUser(), to, content, 0, "", false, false,
                        new com.sollelix.android.websocket.WsPayload() {
                            @Override
                            public void fillMessage(org.json.JSONObject response) {
                                reply[0] = response;
                            }
                        });
            }
            return reply[0] != null && reply[0].optInt("rst") == 0;
        });
        return reply[0];
    }
}
