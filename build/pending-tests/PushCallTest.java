package com.module.message.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.module.message.R;
import com.module.message.video_chat.activity.YellooVideoChatActivity;
import com.sollelix.android.chat.socket.PeerClient;
import com.sollelix.android.chat.socket.PrivateChatSocketManager;
import com.sollelix.android.global.chat.PrivateChatManager;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CoreTestSupport;
import com.sollelix.android.protocols.EventRecorder;
import com.sollelix.android.push.EnterPageHelper;
import com.sollelix.android.websocket.entity.NotifyInviteCallMessage;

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

import stubserver.BackendServer;

/** Tapping the notification of a video call push opens the incoming call screen through the push-call provider. */
@RunWith(RobolectricTestRunner.class)
public class PushCallTest {
    private BackendServer server;
    private PeerClient peer;
    private EventRecorder events;
    private ActivityController<YellooVideoChatActivity> controller;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = CoreTestSupport.startBackend();
        CoreTestSupport.serverListAndGuestInit();
        ARouter.init(app);
        // one process has one Application; under Robolectric each test has its own, so ARouter starts screens from this one
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, app);
        peer = new PeerClient(server.baseUrl(), server.socketUrl(), "fb-peer-7401", "Uma");
        UserSession.logout();
        CoreTestSupport.login("fb-7401", "Max");
        PrivateChatManager.instance.register();
        peer.sendFromApp("hi");
        events = new EventRecorder();
    }

    @After
    public void tearDown() throws Exception {
        events.stop();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        PrivateChatSocketManager.instance.release();
        PrivateChatManager.instance.unregister();
        UserSession.logout();
        peer.close();
        server.stop();
    }

    @Test
    public void aCallPushOpensTheIncomingVideoCallScreen() throws Exception {
        peer.send("inviteCall", new JSONObject().put("to_id", UserSession.getUserId()).put("msg_id", "push-call-1")
                .put("data", new JSONObject().put("msg_type", 6).put("msg_content", "")));
        CoreTestSupport.await("invitation", () -> events.has(8206));
        String channel = ((NotifyInviteCallMessage) events.find(8206).getData()).msg_data.channel_id;

        JSONObject callInfo = new JSONObject().put("msg_id", "push-call-1").put("agora_channel", channel)
                .put("from_user", new JSONObject().put("user_id", peer.userId).put("nick_name", "Uma"))
                .put("to_user", new JSONObject().put("user_id", UserSession.getUserId()).put("nick_name", "Max"));
        JSONObject payload = new JSONObject().put("from", "xiaomi").put("url", "activity://com.module.message.call")
                .put("extra", new JSONObject().put("call_info", callInfo));
        Application app = RuntimeEnvironment.getApplication();
        EnterPageHelper.handleNotificationIntent(app, new Intent().putExtra("payload", payload.toString()));

        CoreTestSupport.await("call screen started", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(YellooVideoChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("connectType", 0));
        assertEquals(channel, started.getStringExtra("channel"));

        controller = Robolectric.buildActivity(YellooVideoChatActivity.class, started).setup();
        YellooVideoChatActivity screen = controller.get();
        assertNotNull(screen.chatUser);
        assertEquals(peer.userId, screen.chatUser.user_id);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.msg_vc_incoming).getVisibility());
    }
}
