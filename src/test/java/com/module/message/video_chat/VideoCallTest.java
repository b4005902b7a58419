package com.module.message.video_chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.module.message.R;
import com.module.message.video_chat.activity.YellooVideoChatActivity;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CoreTestSupport;
import com.sollelix.android.protocols.SignedInChat;
import com.sollelix.android.protocols.entity.ChatUserEntity;
import com.sollelix.android.websocket.PMSocketManager;
import com.sollelix.android.websocket.WsPayload;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/** A video call from the app's user to a peer through the backend: invite, connecting, the call, the end screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    @Rule
    public final SignedInChat chat = new SignedInChat("fb-7101", "Hal", "fb-peer-7101", "Vera").chatting();

    @Test
    public void aVideoCallGoesFromInviteThroughTheCallToTheEndScreen() throws Exception {
        chat.giftsAndBackpack();
        // the invite as the chat screen sends it; its answer names the channel and the token
        final JSONObject[] reply = new JSONObject[1];
        final String msgId = UUID.randomUUID().toString();
        PMSocketManager.getInstance().sendUserAction(msgId, chat.peer.userId, ChatUserEntity.getChatFromUser(), chat.peerUser(), 6, new WsPayload() {
            @Override
            public void fillMessage(JSONObject response) {
                reply[0] = response;
            }
        });
        CoreTestSupport.await("invite answer", () -> reply[0] != null);
        JSONObject callInfo = reply[0].getJSONObject("msg_data").getJSONObject("call_info");
        String channel = callInfo.getString("channel_id");

        // the extras of the route /activity_message/video_chat
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YellooVideoChatActivity.class)
                .putExtra("connectType", 1).putExtra("channel", channel).putExtra("agoraToken", callInfo.getString("agora_token"))
                .putExtra("msgId", msgId).putExtra("chatUser", SignedInChat.extra(chat.peerUser()));
        YellooVideoChatActivity activity = chat.open(YellooVideoChatActivity.class, intent);
        View connecting = activity.findViewById(R.id.msg_video_chat_connecting);
        assertEquals(View.VISIBLE, connecting.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.msg_vc_hangup).getVisibility());

        // the peer agrees and joins the channel: the call starts
        chat.peer.send("confirmCallInvite", new JSONObject().put("call_channel_id", channel).put("confirm_status", "agree"));
        RtcEngine peerEngine = RtcEngine.create(activity, "peer", new IRtcEngineEventHandler() {
        });
        peerEngine.enableVideo();
        peerEngine.joinChannel("peer-token", channel, null, chat.peer.userId);
        CoreTestSupport.await("call connected", () -> connecting.getVisibility() == View.GONE);
        assertEquals("chating", UserSession.mode);
        chat.peer.send("callRealStart", new JSONObject().put("call_channel_id", channel));

        // a gift from the peer during the call shows in the gift strip
        chat.peer.send("sendGift", new JSONObject().put("to_id", UserSession.getUserId()).put("msg_id", "gift-1")
                .put("data", new JSONObject().put("msg_type", 8).put("msg_content", "Heart"))
                .put("gift_info", new JSONObject().put("gift_id", 2).put("send_scene", "video_call")));
        RecyclerView strip = activity.findViewById(R.id.msg_call_gift_list);
        CoreTestSupport.await("gift in the strip", () -> strip.getAdapter().getItemCount() == 1);

        // the call's gift button opens the panel; a gift sent from it reaches the peer and joins the strip
        activity.findViewById(R.id.msg_vchat_gift).performClick();
        RecyclerView grid = activity.findViewById(R.id.msg_gift_list);
        View send = activity.findViewById(R.id.msg_send_button);
        SignedInChat.chooseFirstGift(grid, send);
        send.performClick();
        CoreTestSupport.await("gift sent in the call", () -> strip.getAdapter().getItemCount() == 2 && chat.peer.find("onReceiveGift") != null);

        // the report button opens the report dialog
        activity.findViewById(R.id.msg_vchat_report).performClick();
        CoreTestSupport.await("report dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("video_chat_report_dialog") != null);

        // hanging up ends the call on the server and shows what it cost
        activity.findViewById(R.id.msg_vchat_hangup).performClick();
        CoreTestSupport.await("peer hears the end", () -> chat.peer.find("onFinishCall") != null);
        CoreTestSupport.await("end screen", () -> "60".equals(((TextView) activity.findViewById(R.id.msg_end_amount)).getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.msg_end_overlay).getVisibility());
        assertEquals("leisure", UserSession.mode);
        peerEngine.leaveChannel();
    }
}
