/*
 * Sends a call ping over the shared websocket manager every 5 seconds until it is stopped. The
 * constructor creates one Timer. startPinging replaces any earlier task on that Timer with a
 * TimerTask. On each tick the task moves to the activity's UI thread and calls sendPing.
 * stopPinging cancels only the task, so the same Timer can take a new one later. sendPing logs and
 * returns without sending when any key is null; otherwise it logs the response's rst value and
 * passes the JSON to the optional callback.
 */
package com.module.message.video_chat.call;

import android.app.Activity;

import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.websocket.PMSocketManager;
import com.sollelix.android.websocket.WsPayload;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CallPinger {
    static final String LOG_TAG;
    private Activity activity;
    private Timer timer;
    private TimerTask pingTask;

    static {
        LOG_TAG = CallPinger.class.getSimpleName();
    }

    public CallPinger(Activity activity) {
        this.timer = new Timer();
        this.activity = activity;
    }

    public interface PingCallback {
        void onResult(JSONObject obj);
    }

    /**
     * Cancels any running ping and sends a call ping every 5 seconds on the UI thread.
     *
     * @param msgId            call message id
     * @param accessToken      access token
     * @param channelId        call channel id
     * @param callback         receives the ping response, may be null
     */
    public final void startPinging(String msgId, String accessToken, String channelId, PingCallback callback) {
        // Cancelling first keeps a single ping task on the timer, so a second start does not
        // double the ping rate.
        stopPinging();
        this.pingTask = new TimerTask() {
            @Override
            public final void run() {
                activity.runOnUiThread(() -> sendPing(msgId, accessToken, channelId, callback));
            }
        };
        if (this.timer != null) {
            // A delay of 0 sends the first ping at once, and the period of 5000 ms sends the next
            // ones at about 5 s, 10 s, 15 s and so on.
            this.timer.schedule(this.pingTask, 0L, 5000L);
        }
    }

    public final void stopPinging() {
        // Only the task is cancelled and cleared; the Timer stays alive for the next startPinging.
        if (this.timer != null && this.pingTask != null) {
            this.pingTask.cancel();
            this.pingTask = null;
        }
    }


    private void sendPing(String msgId, String accessToken, String channelId, PingCallback callback) {

        Logger.debug(LOG_TAG, "sendCallPing msg_id:" + msgId
                + " call_channel_id:" + channelId);

        // The check comes after the log, so the log line still shows which id was null.
        if (msgId == null || accessToken == null || channelId == null) {
            return;
        }

        PMSocketManager.getInstance().sendByTwoKeys(msgId, accessToken, channelId, new WsPayload() {
            @Override
            public void fillMessage(JSONObject jo) {
                int rst = jo.optInt("rst");

                Logger.debug(LOG_TAG, "sendCallPing rst:" + rst);

                if (callback != null) {
                    callback.onResult(jo);
                }
            }
        });
    }
}
