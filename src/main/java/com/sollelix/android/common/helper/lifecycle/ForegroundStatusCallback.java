/*
 * Receives the reply to a foreground-status send from ForegroundTracker and only logs its rst
 * field.
 */
package com.sollelix.android.common.helper.lifecycle;

import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.websocket.WsPayload;

import org.json.JSONObject;

final class ForegroundStatusCallback extends WsPayload {
    final ForegroundTracker tracker;

    ForegroundStatusCallback(ForegroundTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void fillMessage(JSONObject payload) {
        // optInt yields 0 when rst is missing or not a number.
        int rst = payload.optInt("rst");
        Logger.debug(ForegroundTracker.TAG, "sendAppForegroundStatus rst:" + String.valueOf(rst));
    }
}
