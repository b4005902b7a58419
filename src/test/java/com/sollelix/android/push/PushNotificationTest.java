package com.sollelix.android.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.sollelix.android.protocols.CoreTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = CoreTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPushWhileInTheBackgroundBecomesANotification() {
        Bundle bundle = new Bundle();
        bundle.putString("google.message_id", "m-1");
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Amy");
        bundle.putString("gcm.n.body", "sent you a message");
        bundle.putString("payload", "activity://com.app.user.main?page=2");

        FCMPushService service = Robolectric.setupService(FCMPushService.class);
        service.onMessageReceived(new RemoteMessage(bundle));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(8888);
        assertEquals("Amy", shadowOf(notification).getContentTitle().toString());
        assertEquals("sent you a message", shadowOf(notification).getContentText().toString());
    }
}
