/*
 * A process-wide singleton in front of one PMWebSocketClient. It builds JSON requests through
 * WsMessageBuilder and sends them through the client, wrapping each callback in a
 * ResponseForwarder. A ready flag gates most sends. connect and disconnect clear it, and only
 * markReady sets it. sendByIdAndType goes straight to dispatchToSocket and so can send before
 * ready is set. Every other send goes through sendToSocket, which fails at once with -600 while
 * not ready.
 */
package com.sollelix.android.websocket;

import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.sollelix.android.websocket.entity.NotifyChatMessage;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public final class PMSocketManager {
    private PMWebSocketClient socketClient;
    /**
     * Set only by markReady and cleared by connect and disconnect. The caller must call markReady
     * after connecting, or every send except sendByIdAndType is rejected.
     */
    private boolean ready = false;
    /**
     * Counts the disconnects triggered by sends that arrive while not ready. Nothing shown resets
     * it. Values 0 through 20 each allow one more disconnect, so after 21 such disconnects, later
     * not-ready sends only report -600.
     */
    private int reconnectCount = 0;

    private PMSocketManager() {
        socketClient = new PMWebSocketClient();
    }

    /**
     * The holder class creates the instance on first call, and JVM class initialization makes that
     * creation happen once even across threads.
     */
    public static PMSocketManager getInstance() { return InstanceHolder.INSTANCE; }

    public final synchronized boolean isConnected() { return socketClient != null && socketClient.isConnected(); }

    /**
     * Clears ready before connecting, so requests issued during the handshake are rejected until
     * markReady runs.
     */
    public final synchronized void connect(String url, PMWebSocketClient.ConnectionListener connectionListener) {
        this.ready = false;
        if (this.socketClient != null)
            this.socketClient.connect(url, connectionListener);
    }

    public final synchronized void disconnect() {
        this.ready = false;
        if (this.socketClient != null)
            this.socketClient.reset();
    }

    public final void markReady() {
        this.ready = true;
    }

    /**
     * Skips the ready check. The request still gets -404 from dispatchToSocket if the message is
     * null, or from the client if it is not connected.
     */
    public final synchronized void sendByIdAndType(String keyType, int keyId, WsPayload payload) {
        JSONObject message = WsMessageBuilder.buildLoginRequest(keyType, keyId);
        dispatchToSocket(message, payload);
    }

    public final synchronized void sendChatMessage(String messageId, int senderUid, int chatId, ChatUserEntity senderProfile, ChatUserEntity receiverProfile, String content, long timestamp, String mediaUrl, boolean isVip, boolean isPrivate, WsPayload payload) {
        JSONObject message = WsMessageBuilder.buildSendChatMessage(messageId, senderUid, chatId, senderProfile, receiverProfile, content, timestamp, mediaUrl, isVip, isPrivate);
        sendToSocket(message, payload);
    }

    public final synchronized void sendChatMessageWithCode(String messageId, int senderUid, int chatId, ChatUserEntity senderProfile, ChatUserEntity receiverProfile, String content, int messageType, String mediaUrl, String extraData, boolean isVip, boolean isPrivate, int priority, WsPayload payload) {
        JSONObject message = WsMessageBuilder.buildSendGift(messageId, senderUid, chatId, senderProfile, receiverProfile, content, messageType, mediaUrl, extraData, isVip, isPrivate, priority);
        sendToSocket(message, payload);
    }

    public final synchronized void sendChatMessageDetailed(String messageId, int senderUid, int chatId, ChatUserEntity senderProfile, ChatUserEntity receiverProfile, String content, int messageType, String mediaUrl, String extraData, boolean isVip, boolean isPrivate, WsPayload payload) {
        JSONObject message = WsMessageBuilder.buildRequireGift(messageId, senderUid, chatId, senderProfile, receiverProfile, content, messageType, mediaUrl, extraData, isVip, isPrivate);
        sendToSocket(message, payload);
    }

    public final synchronized void sendHeartbeat(WsPayload payload) {
        JSONObject message = WsMessageBuilder.buildSyncChatMessage();
        sendToSocket(message, payload);
    }

    public final synchronized void sendNotify(NotifyChatMessage notification, WsPayload payload) {
        JSONObject message = WsMessageBuilder.buildReportReceiveMessage(notification);
        sendToSocket(message, payload);
    }

    public final synchronized void sendNotifyList(List<NotifyChatMessage> notifications, WsPayload payload) {
        JSONObject message = WsMessageBuilder.buildReportReceiveBatchMessages(notifications);
        sendToSocket(message, payload);
    }

    public final synchronized void sendUserAction(String messageId, int senderUid, ChatUserEntity senderProfile, ChatUserEntity receiverProfile, int messageType, WsPayload payload) {
        JSONObject message = WsMessageBuilder.buildInviteCall(messageId, senderUid, senderProfile, receiverProfile, messageType);
        sendToSocket(message, payload);
    }

    public final synchronized void sendUserActionWithText(String messageId, String channelId, int senderUid, ChatUserEntity senderProfile, ChatUserEntity receiverProfile, int messageType, String extraData, WsPayload payload) {
        JSONObject message = WsMessageBuilder.buildConfirmCallInvite(messageId, channelId, senderUid, senderProfile, receiverProfile, messageType, extraData);
        sendToSocket(message, payload);
    }

    public final synchronized void sendUserActionDetailed(String messageId, int senderUid, ChatUserEntity senderProfile, ChatUserEntity receiverProfile, int chatId, String extraData, WsPayload payload) {
        JSONObject message = WsMessageBuilder.buildFinishCall(messageId, senderUid, senderProfile, receiverProfile, chatId, extraData);
        sendToSocket(message, payload);
    }

    public final synchronized void sendByTwoKeys(String keyType, String keyId, String extraKey, WsPayload payload) {
        JSONObject message = WsMessageBuilder.buildReportCallPing(keyType, keyId, extraKey);
        sendToSocket(message, payload);
    }

    public final synchronized void sendWithSwappedKeys(String keyType, int keyId, ChatUserEntity senderProfile, ChatUserEntity receiverProfile, int messageType, String extraKey, WsPayload payload) {
        // Passes extraKey first and the two profiles last, following the builder's parameter order
        // rather than this method's.
        JSONObject message = WsMessageBuilder.buildCallRealStart(extraKey, keyType, keyId, messageType, senderProfile, receiverProfile);
        sendToSocket(message, payload);
    }

    public final synchronized void sendByName(String messageId, WsPayload payload) {
        JSONObject message = WsMessageBuilder.buildReportReceivePurchaseMsg(messageId);
        sendToSocket(message, payload);
    }

    public final synchronized void sendById(int senderUid, WsPayload payload) {
        JSONObject message = WsMessageBuilder.buildAppForegroundStatus(senderUid);
        sendToSocket(message, payload);
    }

    /**
     * When not ready and a callback is given, the callback gets a -600 result and the client is
     * reset through disconnect, up to the reconnectCount limit. When not ready and the payload is
     * null, the message is dropped with no callback and no disconnect.
     */
    private void sendToSocket(JSONObject message, WsPayload payload) {
        if (this.ready) {
            dispatchToSocket(message, payload);
        } else if (payload != null) {
            payload.fillMessage(WsMessageBuilder.buildResult(-600));
            if (this.reconnectCount <= 20) {
                this.reconnectCount++;
                disconnect();
            }
        }
    }

    private void dispatchToSocket(JSONObject message, WsPayload payload) {
        // A null message or a missing client yields -404 for the callback, if there is one.
        if (message == null || socketClient == null) {
            if (payload != null) {
                payload.fillMessage(WsMessageBuilder.buildResult(-404));
            }
        } else {
            Logger.debug("pm sendMessage=" + message);
            // Always wraps the callback, even a null one, so the 1007 event below still fires for
            // requests sent without a callback.
            this.socketClient.sendRequest(message, new ResponseForwarder(payload));
        }
    }

    private static final class InstanceHolder {
        private static final PMSocketManager INSTANCE = new PMSocketManager();
    }

    /**
     * Intercepts each response before it reaches the caller's callback.
     */
    private final class ResponseForwarder extends WsPayload {

        private WsPayload callback;

        ResponseForwarder(WsPayload payload) {
            this.callback = payload;
        }

        @Override
        public final void fillMessage(JSONObject data) {
            // optInt yields 0 when rst is missing. A result code of 1007 posts event 4098 before
            // the response is passed on.
            if (data.optInt("rst") == 1007) {
                EventBus.getDefault().post(new EventWrapper<>(4098));
            }
            if (callback != null) {
                callback.fillMessage(data);
            }
        }
    }
}
