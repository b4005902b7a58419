package org.java_websocket.client;

import org.java_websocket.drafts.Draft;

import java.net.URI;
import java.util.Map;

/**
 * Java-WebSocket client whose error hook may be left as is: subclasses call super.onError.
 */
public abstract class WrapWebSocketClient extends WebSocketClient {

    public WrapWebSocketClient(URI serverUri, Draft draft, Map<String, String> headers, int connectTimeout) {
        super(serverUri, draft, headers, connectTimeout);
    }

    @Override
    public void onError(Exception ex) {
    }
}
