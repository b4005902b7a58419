package com.sollelix.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.sollelix.android.common.helper.lifecycle.ForegroundTracker;
import com.sollelix.android.protocols.CoreTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = CoreTestSupport.startBackend();
        // screens earlier tests left resumed are not this app's
        Field resumed = ForegroundTracker.class.getDeclaredField("resumedCount");
        resumed.setAccessible(true);
        resumed.set(ForegroundTracker.getInstance(), 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPushInTheBackgroundBecomesANotificationAndInTheForegroundIsReportedArrived() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        FCMPushService service = Robolectric.setupService(FCMPushService.class);
        service.onMessageReceived(push("m-1", "Amy"));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(8888);
        assertEquals("Amy", shadowOf(notification).getContentTitle().toString());
        assertEquals("sent you a message", shadowOf(notification).getContentText().toString());

        // back in the app: the push is not shown, its arrival goes upstream through Firebase
        screen.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        service.onMessageReceived(push("m-2", "Bob"));
        assertEquals("Amy", shadowOf(shadowOf(manager).getNotification(8888)).getContentTitle().toString());
        Intent upstream = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> "com.google.android.gcm.intent.SEND".equals(intent.getAction())).findFirst().get();
        assertEquals("m-2", upstream.getStringExtra("google.message_id"));
        assertEquals("arrive", upstream.getStringExtra("msg_type"));
        assertTrue(upstream.getStringExtra("google.to").endsWith("@fcm.googleapis.com"));
    }

    @Test
    public void tappingANotificationWhosePayloadHasNoLinkOpensNoPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject payload = new JSONObject().put("from", "xiaomi").put("title", "Amy").put("content", "sent you a message");
        assertTrue(EnterPageHelper.handleNotificationIntent(app, new Intent().putExtra("payload", payload.toString())));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    private static RemoteMessage push(String messageId, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("google.message_id", messageId);
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", title);
        bundle.putString("gcm.n.body", "sent you a message");
        bundle.putString("msg_id", "42");
        bundle.putString("payload", "activity://com.app.user.main?page=2");
        return new RemoteMessage(bundle);
    }
}
