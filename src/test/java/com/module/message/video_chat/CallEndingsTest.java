package com.module.message.video_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.module.message.R;
import com.module.message.video_chat.activity.YellooVideoChatActivity;
import com.module.message.voice_chat.activity.YellooVoiceChatActivity;
import com.sollelix.android.chat.socket.PeerClient;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CoreTestSupport;
import com.sollelix.android.protocols.SignedInChat;
import com.sollelix.android.protocols.EventRecorder;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.sollelix.android.websocket.PMSocketManager;
import com.sollelix.android.websocket.WsPayload;
import com.sollelix.android.websocket.entity.NotifyInviteCallMessage;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/** How calls end before or outside a hang-up: a refusal on either side, the other user dropping out of the channel. */
@RunWith(RobolectricTestRunner.class)
public class CallEndingsTest {
    private SignedInChat chat;
    private PeerClient peer;
    private ChatUserEntity peerUser;
    private EventRecorder events;
    private ActivityController<? extends Activity> controller;

    @Before
    public void setUp() throws Exception {
        chat = SignedInChat.start("fb-7501", "Abe", "fb-peer-7501", "Zoe");
        peer = chat.peer;
        peerUser = chat.peerUser();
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

    /** Invites the peer as the chat screen does and opens the outgoing video call screen on the answer. */
    private YellooVideoChatActivity callPeer() throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        final String msgId = UUID.randomUUID().toString();
        PMSocketManager.getInstance().sendUserAction(msgId, peer.userId, ChatUserEntity.getChatFromUser(), peerUser, 6, new WsPayload() {
            @Override
            public void fillMessage(JSONObject response) {
                reply[0] = response;
            }
        });
        CoreTestSupport.await("invite answer", () -> reply[0] != null);
        JSONObject callInfo = reply[0].getJSONObject("msg_data").getJSONObject("call_info");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YellooVideoChatActivity.class)
                .putExtra("connectType", 1).putExtra("channel", callInfo.getString("channel_id"))
                .putExtra("agoraToken", callInfo.getString("agora_token")).putExtra("msgId", msgId)
                .putExtra("chatUser", SignedInChat.extra(peerUser));
        ActivityController<YellooVideoChatActivity> c = Robolectric.buildActivity(YellooVideoChatActivity.class, intent);
        controller = c;
        return c.setup().get();
    }

    @Test
    public void theCallerScreenClosesWhenThePeerRefuses() throws Exception {
        YellooVideoChatActivity activity = callPeer();
        peer.send("confirmCallInvite", new JSONObject().put("call_channel_id", activity.channel).put("confirm_status", "refuse"));
        CoreTestSupport.await("screen closed", activity::isFinishing);
        assertEquals(activity.getString(R.string.msg_call_refused), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePeerLeavingTheChannelEndsTheCallOnTheServerToo() throws Exception {
        YellooVideoChatActivity activity = callPeer();
        peer.send("confirmCallInvite", new JSONObject().put("call_channel_id", activity.channel).put("confirm_status", "agree"));
        RtcEngine peerEngine = RtcEngine.create(activity, "peer", new IRtcEngineEventHandler() {
        });
        peerEngine.joinChannel("peer-token", activity.channel, null, peer.userId);
        CoreTestSupport.await("call connected", () -> "chating".equals(UserSession.mode));
        peerEngine.leaveChannel();
        CoreTestSupport.await("peer hears the end", () -> peer.find("onFinishCall") != null);
        CoreTestSupport.await("end screen", () -> activity.findViewById(R.id.msg_end_overlay).getVisibility() == View.VISIBLE);
        assertEquals("leisure", UserSession.mode);
    }

    @Test
    public void refusingAnIncomingVoiceCallTellsTheCallerAndCloses() throws Exception {
        peer.send("inviteCall", new JSONObject().put("to_id", UserSession.getUserId()).put("msg_id", "voice-2")
                .put("data", new JSONObject().put("msg_type", 5).put("msg_content", "")));
        CoreTestSupport.await("invitation", () -> events.has(8206));
        NotifyInviteCallMessage.MessageContent invite = ((NotifyInviteCallMessage) events.find(8206).getData()).msg_data;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YellooVoiceChatActivity.class)
                .putExtra("connectType", 2).putExtra("channel", invite.channel_id).putExtra("agoraToken", invite.agora_token)
                .putExtra("msgId", invite.msg_id).putExtra("chatUser", SignedInChat.extra(invite.from_user));
        ActivityController<YellooVoiceChatActivity> c = Robolectric.buildActivity(YellooVoiceChatActivity.class, intent);
        controller = c;
        YellooVoiceChatActivity activity = c.setup().get();
        activity.findViewById(R.id.msg_vo_refuse).performClick();
        CoreTestSupport.await("caller hears the refusal", () -> peer.find("onConfirmCallInvite") != null);
        assertEquals("refuse", peer.find("onConfirmCallInvite").getJSONObject("msg_data").getString("confirm_status"));
        assertTrue(activity.isFinishing());
    }
}
