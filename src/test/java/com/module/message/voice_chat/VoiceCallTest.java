package com.module.message.voice_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.module.message.R;
import com.module.message.call.InviteCallReceiver;
import com.module.message.voice_chat.activity.YellooVoiceChatActivity;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CoreTestSupport;
import com.sollelix.android.protocols.SignedInChat;
import com.sollelix.android.websocket.entity.NotifyInviteCallMessage;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A voice call from a peer that the app's user answers: ringing, the call with its gift strip and report, the end screen. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {
    @Rule
    public final SignedInChat chat = new SignedInChat("fb-7201", "Ike", "fb-peer-7201", "Nia").chatting();

    @Test
    public void anIncomingVoiceCallIsAnsweredHeldAndEnded() throws Exception {
        InviteCallReceiver.register(); // as the message module's init does at the app's start
        chat.peer.send("inviteCall", new JSONObject().put("to_id", UserSession.getUserId()).put("msg_id", "voice-1")
                .put("data", new JSONObject().put("msg_type", 5).put("msg_content", "")));
        CoreTestSupport.await("invitation", () -> chat.events.has(8206));
        NotifyInviteCallMessage.MessageContent invite = ((NotifyInviteCallMessage) chat.events.find(8206).getData()).msg_data;

        // the invitation opens the incoming voice call screen
        CoreTestSupport.await("call screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(YellooVoiceChatActivity.class.getName(), intent.getComponent().getClassName());
        YellooVoiceChatActivity activity = chat.open(YellooVoiceChatActivity.class, intent);
        View connecting = activity.findViewById(R.id.msg_voice_chat_connecting);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.msg_vo_incoming).getVisibility());

        // the peer is in the channel; answering joins it and the call runs
        RtcEngine peerEngine = RtcEngine.create(activity, "peer", new IRtcEngineEventHandler() {
        });
        peerEngine.joinChannel("peer-token", invite.channel_id, null, chat.peer.userId);
        activity.findViewById(R.id.msg_vo_accept).performClick();
        CoreTestSupport.await("peer hears agree", () -> chat.peer.find("onConfirmCallInvite") != null);
        CoreTestSupport.await("call connected", () -> connecting.getVisibility() == View.GONE && "chating".equals(UserSession.mode));
        CoreTestSupport.await("peer hears the real start", () -> chat.peer.find("onCallRealStart") != null);

        // a gift from the peer during the call shows in the gift strip
        chat.peer.send("sendGift", new JSONObject().put("to_id", UserSession.getUserId()).put("msg_id", "gift-2")
                .put("data", new JSONObject().put("msg_type", 8).put("msg_content", "Heart"))
                .put("gift_info", new JSONObject().put("gift_id", 2).put("send_scene", "voice_call")));
        RecyclerView strip = activity.findViewById(R.id.msg_call_gift_list);
        CoreTestSupport.await("gift in the strip", () -> strip.getAdapter().getItemCount() == 1);

        // a report reason picked from the sheet goes to the server
        activity.findViewById(R.id.msg_voice_report).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ListView reasons = findList(sheet.getWindow().getDecorView());
        reasons.performItemClick(reasons.getChildAt(0), 0, 0);
        CoreTestSupport.await("report answer", () -> activity.getString(R.string.msg_report_succeeded).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sheet.isShowing());

        // the peer hangs up: the end screen shows the duration
        chat.peer.send("finishCall", new JSONObject().put("call_channel_id", invite.channel_id));
        View end = activity.findViewById(R.id.msg_voice_chat_end);
        CoreTestSupport.await("end screen", () -> end.getVisibility() == View.VISIBLE);
        assertEquals(((TextView) activity.findViewById(R.id.msg_voice_duration)).getText().toString(),
                ((TextView) activity.findViewById(R.id.msg_voend_duration)).getText().toString());
        assertEquals("leisure", UserSession.mode);
        peerEngine.leaveChannel();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
