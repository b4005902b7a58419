package com.module.message.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.module.message.R;
import com.module.message.video_chat.activity.YellooVideoChatActivity;
import com.sollelix.android.chat.socket.PeerClient;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CoreTestSupport;
import com.sollelix.android.protocols.EventRecorder;
import com.sollelix.android.protocols.SignedInChat;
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

/** Tapping the notification of a video call push opens the incoming call screen through the push-call provider. */
@RunWith(RobolectricTestRunner.class)
public class PushCallTest {
    private SignedInChat chat;
    private PeerClient peer;
    private EventRecorder events;
    private ActivityController<YellooVideoChatActivity> controller;

    @Before
    public void setUp() throws Exception {
        chat = SignedInChat.start("fb-7401", "Max", "fb-peer-7401", "Uma");
        peer = chat.peer;
        peer.sendFromApp("hi");
        events = new EventRecorder();
    }

    @After
    public void tearDown() throws Exception {
        events.stop();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        chat.stop();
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
