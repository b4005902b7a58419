package com.module.message.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.module.message.R;
import com.module.message.voice_chat.activity.YellooVoiceChatActivity;
import com.sollelix.android.chat.socket.PeerClient;
import com.sollelix.android.common.view.emoticon.EmoticonSpan;
import com.sollelix.android.database.ChatMessageStore;
import com.sollelix.android.database.entity.CMessage;
import com.sollelix.android.global.ConfigManager;
import com.sollelix.android.global.gift.GiftManager;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CoreTestSupport;
import com.sollelix.android.protocols.SignedInChat;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** The gifts on a call screen: the marquee of gifts sent on the server, and the burst of a gift received in the call. */
@RunWith(RobolectricTestRunner.class)
public class GiftMarqueeTest {
    private SignedInChat signedIn;
    private ActivityController<YellooVoiceChatActivity> call;

    @Before
    public void setUp() throws Exception {
        signedIn = SignedInChat.start("fb-7201", "Kim", "fb-peer-7201", "Ola");
    }

    @After
    public void tearDown() throws Exception {
        if (call != null) {
            call.pause().stop().destroy();
        }
        signedIn.stop();
    }

    @Test
    public void theCallScreenShowsGiftsSentAndReceived() throws Exception {
        PeerClient peer = signedIn.peer;
        ConfigManager.getInstance().loadConfigAsync(); // the gift list, as the start readies it
        CoreTestSupport.await("gift list", () -> GiftManager.getInstance().getGift(1) != null);
        peerSendsRose("chat");
        CoreTestSupport.await("rose received", () -> {
            CMessage last = ChatMessageStore.findLatestBetween(UserSession.getUserId(), peer.userId, UserSession.getUserId());
            return last != null && last.getMsgType() == 8;
        });

        // an incoming voice call from the peer: its screen runs the marquee of the server's gift history
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YellooVoiceChatActivity.class)
                .putExtra("connectType", 2).putExtra("channel", "c-7201").putExtra("agoraToken", "t").putExtra("msgId", "m-7201")
                .putExtra("chatUser", "{\"user_id\":" + peer.userId + ",\"loginname\":\"Ola\"}");
        call = Robolectric.buildActivity(YellooVoiceChatActivity.class, intent);
        call.get().chatUser = signedIn.peerUser();
        YellooVoiceChatActivity screen = call.setup().get();

        // a gift received in the call bursts over the screen, then clears
        List<Boolean> burst = SignedInChat.childChanges(screen.findViewById(R.id.msg_gift_anim_container));
        peerSendsRose("voice_call");
        CoreTestSupport.await("gift animation", () -> burst.equals(Arrays.asList(true, false)));

        // the marquee shows "Ola sent <rose icon> to Kim", the icon through Glide as a span
        View marquee = screen.findViewById(R.id.msg_vp_marquee);
        CoreTestSupport.await("marquee", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            marquee.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(96, View.MeasureSpec.EXACTLY));
            marquee.layout(0, 0, 1080, 96);
            TextView notice = marquee.findViewById(R.id.msg_tv_gift_notice);
            return marquee.getVisibility() == View.VISIBLE && notice != null && notice.getText().toString().contains("sent");
        });
        Spanned notice = (Spanned) ((TextView) marquee.findViewById(R.id.msg_tv_gift_notice)).getText();
        assertTrue(notice.toString().startsWith("Ola sent ") && notice.toString().endsWith(" to Kim"));
        assertEquals(1, notice.getSpans(0, notice.length(), EmoticonSpan.class).length);
    }

    private void peerSendsRose(String scene) throws Exception {
        signedIn.peer.send("sendGift", new JSONObject().put("to_id", UserSession.getUserId())
                .put("msg_id", UUID.randomUUID().toString())
                .put("data", new JSONObject().put("msg_type", 8).put("msg_content", "Rose"))
                .put("gift_info", new JSONObject().put("gift_id", 1).put("is_pkg", 1).put("send_scene", scene)));
    }
}
