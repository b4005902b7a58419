package com.module.message.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.module.message.R;
import com.module.message.video_chat.activity.YellooVideoChatActivity;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CoreTestSupport;
import com.sollelix.android.protocols.SignedInChat;
import com.sollelix.android.push.EnterPageHelper;
import com.sollelix.android.websocket.entity.NotifyInviteCallMessage;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tapping the notification of a video call push opens the incoming call screen through the push-call provider. */
@RunWith(RobolectricTestRunner.class)
public class PushCallTest {
    @Rule
    public final SignedInChat chat = new SignedInChat("fb-7401", "Max", "fb-peer-7401", "Uma").chatting();

    @Test
    public void aCallPushOpensTheIncomingVideoCallScreen() throws Exception {
        chat.peer.send("inviteCall", new JSONObject().put("to_id", UserSession.getUserId()).put("msg_id", "push-call-1")
                .put("data", new JSONObject().put("msg_type", 6).put("msg_content", "")));
        CoreTestSupport.await("invitation", () -> chat.events.has(8206));
        String channel = ((NotifyInviteCallMessage) chat.events.find(8206).getData()).msg_data.channel_id;

        JSONObject callInfo = new JSONObject().put("msg_id", "push-call-1").put("agora_channel", channel)
                .put("from_user", new JSONObject().put("user_id", chat.peer.userId).put("nick_name", "Uma"))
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

        YellooVideoChatActivity screen = chat.open(YellooVideoChatActivity.class, started);
        assertNotNull(screen.chatUser);
        assertEquals(chat.peer.userId, screen.chatUser.user_id);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.msg_vc_incoming).getVisibility());
    }
}
