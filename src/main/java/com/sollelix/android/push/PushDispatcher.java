/*
 * Meeting point for the FCM and Xiaomi push sources. Tokens are uploaded through UserProtocol only
 * once the user is logged in, by deferring the upload through LoginTaskQueue. Arrival reports go
 * upstream for FCM only. Background messages become a tray notification built from source-specific
 * keys in the message map.
 */
package com.sollelix.android.push;

import android.content.Context;

import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.protocols.UserProtocol;

import java.util.Map;

public final class PushDispatcher {

    public static void onTokenRegistered(String token, String from) {
        Logger.debug("dd-PushMessageHandler", "onRegisterSuccess from: " + from + " ,token: " + token);
        // The upload is queued, not run here. A token that arrives before login is kept until
        // onLogin and then uploaded on the main thread, and every changed token queues its own
        // upload.
        LoginTaskQueue.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Logger.debug("dd-PushMessageHandler", "uploadPushToken from: " + from + " ,token: " + token);
                new UserProtocol().uploadPushToken(token, from);
            }
        });
    }

    /**
     * 接收到消息，FCM消息上报到达
     */
    public static void onForegroundMessage(String from, Map<String, String> map) {
        Logger.debug("dd-PushMessageHandler", "onMsgReceivedForground from: " + from + " ,map: " + map.toString());
        // Messages from other sources are only logged here; the arrive report exists only for FCM.
        if ("fcm".equalsIgnoreCase(from)) {
            String messageId = map.get("google.message_id");
            String msgId = map.get("msg_id");
            FCMPushService.sendUpstreamMessage(messageId, msgId, "arrive");
        }
    }

    /**
     * 接收到消息，采用通知栏消息展示
     */
    public static void onBackgroundMessage(Context context, String from, Map<String, String> map) {
        Logger.debug("dd-PushMessageHandler", "onMsgReceivedBackground from: " + from + " ,map: " + map.toString());
        // Keys are chosen by source: FCM maps use google.* keys and any other source uses xiaomi.*
        // keys. The payload entry becomes the click extra in both cases.
        if ("fcm".equalsIgnoreCase(from)) {
            NotificationHelper.showNotification(context, map.get("google.message_id"), map.get("google.notification_title"), map.get("google.notification_body"), map.get("payload"));
        } else {
            NotificationHelper.showNotification(context, map.get("xiaomi.message_id"), map.get("xiaomi.notification_title"), map.get("xiaomi.notification_body"), map.get("payload"));
        }
    }
}
