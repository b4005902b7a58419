/*
 * Pairs an outgoing JSON request with its request id and callback. buildPayload writes the id into
 * the held JSON object itself.
 */
package com.sollelix.android.websocket;

import org.json.JSONObject;

public final class PendingRequest {
    public int requestId;
    public JSONObject payload;
    public WsPayload callback;

    public PendingRequest(int id, JSONObject data, WsPayload cb) {
        this.requestId = id;
        this.payload = data;
        this.callback = cb;
    }

    public final JSONObject buildPayload() {
        // The id is written under both keys only when both an id and a callback exist.
        // handleIncoming looks up reqId first and then req_id.
        if (requestId != 0 && callback != null) {
            try {
                payload.put("reqId", requestId);
                payload.put("req_id", requestId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return payload;
    }
}
