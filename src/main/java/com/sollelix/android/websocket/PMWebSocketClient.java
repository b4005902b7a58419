/*
 * A socket client that owns one java_websocket connection at a time and adapts its callbacks to
 * SocketClientBase. connect parses the URL, and connectTo resets any earlier connection before
 * opening a new one with the given listener. The open callback starts the base class's timeout
 * checker, and close and error stop it; each of the three relays the event to the
 * ConnectionListener. Binary frames are decoded by FrameDecoder and handed to the base class,
 * which matches responses to pending requests and passes everything else to onMessageReceived.
 * Text frames are ignored.
 */
package com.sollelix.android.websocket;

import android.text.TextUtils;

import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.log.Logger;

import java.net.URI;
import java.nio.ByteBuffer;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.WebSocket;
import org.java_websocket.client.WrapWebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

public final class PMWebSocketClient extends SocketClientBase {

    private final class InnerWebSocketClient extends WrapWebSocketClient {

        /**
         * reset sets this to null before closing, so callbacks from an abandoned socket never
         * reach the caller.
         */
        ConnectionListener listener;

        InnerWebSocketClient(URI uri, ConnectionListener connectionListener) {
            super(uri, new Draft_6455(), null, 10000);
            listener = connectionListener;
        }

        @Override
        public final void onOpen(ServerHandshake serverHandshake) {
            Logger.warn("PMSocketClient", "onOpen handshakedata.getHttpStatus: " + serverHandshake.getHttpStatus() + " handshakedata.getHttpStatusMessage: " + serverHandshake.getHttpStatusMessage());
            startTimeoutCheck();
            // Reads the field once into a local, so a reset that nulls it between the check and
            // the call cannot cause a NullPointerException.
            ConnectionListener connectionListener = listener;
            if (connectionListener != null) {
                connectionListener.onConnected();
            }
        }

        /**
         * Text frames are discarded. Only binary frames are decoded and dispatched.
         */
        @Override
        public final void onMessage(String message) {
        }

        @Override
        public final void onMessage(ByteBuffer bytes) {
            // decodeFrame may return null. handleIncoming then skips it, because TextUtils.isEmpty
            // treats null as empty.
            String message = FrameDecoder.decodeFrame(bytes.array());
            Logger.warn("PMSocketClient", "onMessage: " + message);
            dispatchIncoming(message);
        }

        @Override
        public final void onClose(int closeCode, String reason, boolean remoteClose) {
            Logger.warn("PMSocketClient", "onClose code: " + closeCode + " reason: " + reason + " remote: " + remoteClose);
            stopTimeoutCheck();
            ConnectionListener connectionListener = listener;
            if (connectionListener != null) {
                connectionListener.onDisconnected(closeCode, reason, remoteClose);
            }
        }

        @Override
        public final void onError(Exception ex) {
            super.onError(ex);
            if (ex != null) {
                Logger.warn("PMSocketClient", "onError: " + ex.getMessage());
            }
            stopTimeoutCheck();
            ConnectionListener connectionListener = listener;
            if (connectionListener != null) {
                connectionListener.onFailure(ex);
            }
        }
    }

    public interface ConnectionListener {
        void onConnected();
        void onDisconnected(int closeCode, String closeReason, boolean remoteClose);
        void onFailure(Exception e);
    }

    public PMWebSocketClient() {
        super("PMSocketClient");
    }

    /**
     * An empty or null URL is ignored. A malformed one is caught when the URI is built, and no
     * connection is attempted.
     */
    public final synchronized void connect(String url, ConnectionListener connectionListener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            connectTo(new URI(url), connectionListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void connectTo(URI uri, ConnectionListener connectionListener) {
        // Resetting first leaves a single live socket. Requests still pending on the old one are
        // dropped without any callback.
        reset();
        Logger.warn("PMSocketClient", "doConnect uri:" + uri.toString());
        this.webSocketClient = new InnerWebSocketClient(uri, connectionListener);
        this.webSocketClient.connect();
    }

    @Override
    public final synchronized void reset() {
        // The base reset clears the pending requests, the send queue and the handler callbacks,
        // none of which are notified.
        super.reset();
        if (webSocketClient != null) {
            InnerWebSocketClient webSocket = (InnerWebSocketClient) this.webSocketClient;
            webSocket.listener = null;
            try {
                webSocket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After close, the underlying connection is also closed directly, without waiting on
            // the close handshake.
            WebSocket connection = webSocket.getConnection();
            if (connection != null) {
                connection.closeConnection(-1000, "closeConnection directly");
            }
            webSocketClient = null;
        }
    }

    @Override
    protected final void onMessageReceived(JSONObject message) {
        EventBus.getDefault().post(new EventWrapper<>(8196, message));
    }
}
