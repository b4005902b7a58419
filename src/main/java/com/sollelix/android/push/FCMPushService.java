/*
 * Bridges Firebase Cloud Messaging to PushDispatcher. The token is cached in the static fcmToken
 * and is forwarded only when it changes, whether it comes from a fetchToken request or from
 * onNewToken. Incoming messages are split between the two receive callbacks by ForegroundTracker,
 * with the message id added to the data map under google.message_id. sendUpstreamMessage reports
 * arrive and click events back through FirebaseMessaging.
 */
package com.sollelix.android.push;

import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.helper.lifecycle.ForegroundTracker;
import com.sollelix.android.common.helper.log.Logger;
import com.sollelix.android.common.utils.StringUtils;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService2;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * FCM推送的token类
 */
public class FCMPushService extends FirebaseMessagingService2 {
    /**
     * Last token passed on. It is null before the first result and empty after a failed fetch;
     * both states make fetchToken request again.
     */
    private static String fcmToken;
    private static Map<String, String> pendingData = new HashMap<>();
    /**
     * Set after the first initializeApp, so later fetches skip initialization.
     */
    private static boolean firebaseInitialized = false;

    /**
     * Requests the instance id asynchronously only while no non-empty token is cached; the
     * listeners later feed the result or error into updateToken. Any exception thrown while
     * starting the request is logged and swallowed.
     */
    public static void fetchToken() {
        try {
            // 只有内存中没有token时才去请求
            if (StringUtils.isEmpty(fcmToken)) {
                if (!firebaseInitialized) {
                    FirebaseApp.initializeApp(AppHelper.getContext());
                    firebaseInitialized = true;
                }
                Task<InstanceIdResult> task = FirebaseInstanceId.getInstance().getInstanceId();
                task.addOnSuccessListener(result -> handleTokenResult(result));
                task.addOnFailureListener(error -> handleTokenError(error));
            }
        } catch (Exception e) {
            Logger.errorWithCaller("FCMPushService", e);
        }
    }

    private static void handleTokenResult(InstanceIdResult result) {
        updateToken(result.getToken());
    }

    /**
     * A failure is recorded as an empty token. That is forwarded unless the cache already held an
     * empty token, and it leaves fcmToken empty so the next fetchToken asks again.
     */
    private static void handleTokenError(Exception e) {
        Logger.errorWithCaller("FCMPushService", e);
        updateToken("");
    }

    /**
     * Null is turned into an empty string so equals can compare it, and a value equal to the cache
     * is ignored, so the token is uploaded once per change. Example: with "a" cached, a second "a"
     * does nothing, while "b" is stored and dispatched.
     */
    private static void updateToken(String token) {
        if (token == null) {
            token = "";
        }
        if (!token.equals(fcmToken)) {
            fcmToken = token;
            PushDispatcher.onTokenRegistered(token, "fcm");
        }
    }

    @Override
    public void onNewToken(String token) {
        // Tokens pushed by Firebase go through the same change check as fetched ones.
        super.onNewToken(token);
        Logger.debug("FCMPushService", "new token: " + token);
        updateToken(token);
    }

    @Override
    public void onMessageReceivedFront(RemoteMessage message) {
        if (null == message || ForegroundTracker.getInstance().isForeground()) {
            return;
        }
        String messageId = message.getMessageId();
        Map<String, String> data = message.getData();
        // The id is written straight into the map from getData, because onForegroundMessage reads
        // google.message_id for the arrive report.
        data.put("google.message_id", messageId);
        PushDispatcher.onForegroundMessage("fcm", data);
    }

    @Override
    public boolean onMessageReceivedBack(RemoteMessage message) {
        if (!ForegroundTracker.getInstance().isForeground()) {
            return false;
        }
        super.onMessageReceivedBack(message);
        String messageId = message.getMessageId();

        Map<String, String> data = message.getData();
        data.put("google.message_id", messageId);
        // Title, icon and body are copied under google.* keys, which onBackgroundMessage reads to
        // build the notification. Without a notification block those keys are absent and read as
        // null.
        RemoteMessage.Notification notification = message.getNotification();
        if (notification != null) {
            data.put("google.notification_title", notification.getTitle());
            data.put("google.notification_icon", notification.getIcon());
            data.put("google.notification_body", notification.getBody());
        }

        PushDispatcher.onBackgroundMessage(this, "fcm", data);

        return true;
    }

    /**
     * 发送上行消息
     */
    public static void sendUpstreamMessage(String messageId, String msgId, String msgType) {
        if (StringUtils.isNotEmpty("YOUR_FCM_SENDER_ID")) {
            // The upstream address is the sender id followed by "@fcm.googleapis.com". Each report
            // carries the server msg_id and msgType ("arrive" or "click") under the given message
            // id.
            FirebaseMessaging.getInstance().send(new RemoteMessage.Builder("YOUR_FCM_SENDER_ID" + "@fcm.googleapis.com")
                    .setMessageId(messageId)
                    .addData("msg_id", msgId)
                    .addData("msg_type", msgType)
                    .build());
        }
    }
}
