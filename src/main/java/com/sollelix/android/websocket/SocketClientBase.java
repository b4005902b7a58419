/*
 * Runs a request/response protocol over a WebSocket. sendRequest gives each JSON request an id and
 * queues it. flushSendQueue frames and sends queued items while the connection is open, storing
 * their callbacks by id. Incoming text is parsed on the main thread; type 2 messages complete a
 * pending callback, and anything else goes to the subclass. A main-looper runnable fails callbacks
 * older than 10 seconds with -500. When the connection is no longer open, flushSendQueue fails
 * every tracked and queued request with -404.
 */
package com.sollelix.android.websocket;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.ByteUtils;
import com.sollelix.android.common.utils.CompressUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.java_websocket.client.WebSocketClient;
import org.json.JSONObject;

public abstract class SocketClientBase {
    protected String logTag = "";
    protected Handler handler;
    protected WebSocketClient webSocketClient;
    /**
     * True only while one item is being framed and sent inside flushSendQueue. It is reset after
     * each item.
     */
    private boolean sending = false;
    /**
     * A concurrent map, so the timeout checker and the senders can share it. Its key set can be
     * iterated while entries are removed.
     */
    private Map<Integer, WsPayload> pendingRequests;
    private LinkedBlockingQueue<PendingRequest> sendQueue;
    private boolean timeoutCheckRunning = false;
    /**
     * Checks pending callbacks against a 10-second limit. For example, sentAt 1000 and now 11001
     * give 10001 > 10000, so the entry is removed and the callback gets -500 with its request id.
     */
    private Runnable timeoutChecker = new Runnable() {
        @Override
        public final void run() {
            Set<Integer> set = pendingRequests.keySet();
            if (set.size() > 0) {
                long now = System.currentTimeMillis();
                for (Integer requestId : set) {
                    WsPayload callback = pendingRequests.get(requestId);
                    if (callback != null && now - callback.sentAt > 10 * 1000L) {
                        pendingRequests.remove(requestId);
                        JSONObject timeoutMessage = WsMessageBuilder.buildResultWithRequestId(-500, requestId);
                        callback.fillMessage(timeoutMessage);
                        Logger.debug(logTag, set.size() + "，dq-socket-wx6 REQUEST_TIMEOUT webSocketClient " + webSocketClient + ",requestId=" + requestId);
                    }
                }
            }
            // Reschedules itself every second only while the check is running. removeCallbacks
            // first keeps a single instance queued.
            if (timeoutCheckRunning) {
                handler.removeCallbacks(timeoutChecker);
                handler.postDelayed(timeoutChecker, 1000L);
            }
        }
    };

    public SocketClientBase(String logTag) {
        this.sendQueue = new LinkedBlockingQueue<>();
        this.pendingRequests = new ConcurrentHashMap<>();
        // Bound to the main looper, so timeout checks and incoming-message handling, including the
        // callbacks they call, run on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.logTag = logTag;
    }

    /**
     * Calling this again while the check is already running does nothing.
     */
    protected final void startTimeoutCheck() {
        if (!timeoutCheckRunning) {
            timeoutCheckRunning = true;
            handler.removeCallbacks(timeoutChecker);
            handler.post(timeoutChecker);
        }
    }

    protected final void stopTimeoutCheck() {
        timeoutCheckRunning = false;
        // Clears everything on this handler. That includes incoming frames queued by
        // dispatchIncoming and not yet handled.
        handler.removeCallbacksAndMessages(null);
    }

    protected abstract void onMessageReceived(JSONObject json);

    public final synchronized boolean isConnected() {
        return webSocketClient != null && webSocketClient.getConnection() != null && webSocketClient.getConnection().isOpen();
    }

    /**
     * Drops all pending and queued requests without notifying their callbacks.
     */
    public void reset() {
        timeoutCheckRunning = false;
        pendingRequests.clear();
        sendQueue.clear();
        handler.removeCallbacksAndMessages(null);
    }

    protected final void dispatchIncoming(String frame) {
        handler.post(() -> handleIncoming(frame));
    }

    public final void sendRequest(JSONObject json, WsPayload callback) {
        if (json == null) {
            return;
        }
        if (isConnected()) {
            int requestId = WsMessageBuilder.nextRequestId();
            sendQueue.offer(new PendingRequest(requestId, json, callback));
            Logger.debug(logTag, "sendMessageQueue=" + sendQueue.size() + ",requestId=" + requestId + ",response=" + callback);
            // The flush is skipped only while another flush is in the middle of sending an item.
            // The queued request is then picked up by that loop.
            if (!sending) {
                flushSendQueue();
            }
        } else if (callback != null) {
            // With no connection, the callback gets -404 at once; a null callback is dropped.
            callback.fillMessage(WsMessageBuilder.buildResult(-404));
        }
    }

    private void flushSendQueue() {
        // An empty queue returns here without failing anything. Only a connection that is no
        // longer open leaves the loop and reaches failPendingRequests.
        while (isConnected()) {
            PendingRequest pending = sendQueue.poll();
            if (pending == null) {
                return;
            }
            sending = true;
            // A request with id 0 or no callback is sent but not tracked, so it never gets a
            // response or a timeout.
            if (pending.requestId != 0 && pending.callback != null) {
                // The timeout is measured from this moment, not from when sendRequest queued the
                // request.
                pending.callback.sentAt = System.currentTimeMillis();
                pendingRequests.put(pending.requestId, pending.callback);
            }
            JSONObject json = pending.buildPayload();
            String message = json.toString();
            Logger.debug(logTag, "requestId=" + pending.requestId + ",webSocketClient=" + webSocketClient
                    + ",responseArray: " + pendingRequests.size());
            try {
                // 8-byte header (version, two marker bytes, payload length) followed by the compressed payload
                byte[] payload = CompressUtils.encode(message.getBytes());
                byte[] version = ByteUtils.toBytes((short) 2);
                byte[] versionBytes = new byte[2];
                ByteUtils.copyInto(versionBytes, version);
                byte[] lengthBytes = ByteUtils.toBytes(payload.length);
                byte[] lengthArray = new byte[4];
                ByteUtils.copyInto(lengthArray, lengthBytes);
                int headerSize = 8;
                byte[] frame = new byte[headerSize + payload.length];
                System.arraycopy(versionBytes, 0, frame, 0, 2);
                // Byte 3, the flags byte, is 0 and the version is 2, which FrameDecoder reads as a
                // plain compressed payload. A 100-byte compressed payload gives a 108-byte frame
                // whose length field holds 100.
                frame[2] = 1;
                frame[3] = 0;
                System.arraycopy(lengthArray, 0, frame, 4, 4);
                System.arraycopy(payload, 0, frame, 8, payload.length);
                webSocketClient.send(frame);
            } catch (Exception e) {
                // The callback is already tracked, so a failed send is still completed later by
                // the timeout check with -500.
                Logger.debug(logTag, "doSendMessage err: " + e.getMessage());
            }
            sending = false;
        }
        failPendingRequests();
    }

    private void failPendingRequests() {
        // Tracked callbacks get -404 with their own id. The queue is then drained, failing only
        // the requests that have both an id and a callback.
        for (Integer requestId : pendingRequests.keySet()) {
            WsPayload callback = pendingRequests.get(requestId);
            if (callback != null) {
                JSONObject errorJson = WsMessageBuilder.buildResultWithRequestId(-404, requestId);
                callback.fillMessage(errorJson);
                pendingRequests.remove(requestId);
            }
        }
        pendingRequests.clear();
        PendingRequest pending;
        while ((pending = sendQueue.poll()) != null) {
            if (pending.requestId != 0 && pending.callback != null) {
                JSONObject errorJson = WsMessageBuilder.buildResultWithRequestId(-404, pending.requestId);
                pending.callback.fillMessage(errorJson);
            } else {
                // Untracked requests are dropped and the loop goes on with later queued items.
                continue;
            }
        }
    }

    private void handleIncoming(String message) {
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject json = new JSONObject(message);
                // optInt gives 0 when a key is missing. For {"type":2,"req_id":7}, the reqId
                // lookup of 0 misses, the lookup under 7 succeeds, and that entry is removed and
                // completed.
                int requestId = json.optInt("reqId");
                int type = json.optInt("type");
                if (type == 2) {
                    WsPayload callback = pendingRequests.get(requestId);
                    if (callback == null) {
                        requestId = json.optInt("req_id");
                        callback = pendingRequests.get(requestId);
                    }
                    pendingRequests.remove(requestId);
                    if (callback != null) {
                        callback.fillMessage(json);
                    } else {
                        Logger.debug(logTag, "onResponse = " + callback + " requestId=" + requestId + ".receiveMessage=" + json);
                    }
                } else {
                    // Anything other than a type 2 message goes to the subclass, whatever request
                    // id it carries.
                    onMessageReceived(json);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
