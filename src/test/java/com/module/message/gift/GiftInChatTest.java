package com.module.message.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.module.message.R;
import com.module.message.chat.activity.YellooChatActivity;
import com.module.message.chat.adapter.ChatAdapter;
import com.module.message.voice_chat.activity.YellooVoiceChatActivity;
import com.sollelix.android.chat.socket.PeerClient;
import com.sollelix.android.database.entity.CMessage;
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

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class GiftInChatTest {
    private SignedInChat signedIn;
    private PeerClient peer;

    @Before
    public void setUp() throws Exception {
        signedIn = SignedInChat.start("fb-7001", "Max", "fb-peer-7001", "Ivy");
        peer = signedIn.peer;
        peer.sendFromApp("hi");
        signedIn.giftsAndBackpack();
    }

    @After
    public void tearDown() throws Exception {
        signedIn.stop();
    }

    @Test
    public void sendsAGiftFromThePanelAndAnswersARequest() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), YellooChatActivity.class)
                .putExtra("conversationIdentify", peer.userId);
        YellooChatActivity chat = Robolectric.buildActivity(YellooChatActivity.class, open).setup().get();
        RecyclerView messages = chat.findViewById(R.id.msg_chat_list);
        CoreTestSupport.await("chat user", () -> messages.getAdapter() != null);
        List<CMessage> shown = ((ChatAdapter) messages.getAdapter()).getMessages();

        // the gift button opens the panel; the backpack rose comes first
        chat.findViewById(R.id.msg_chat_gift).performClick();
        RecyclerView grid = chat.findViewById(R.id.msg_gift_list);
        layout(grid);
        assertEquals(View.VISIBLE, ((View) chat.findViewById(R.id.msg_panel_content)).getVisibility());
        View send = chat.findViewById(R.id.msg_send_button);
        assertTrue(!send.isEnabled());
        SignedInChat.chooseFirstGift(grid, send);
        // the sent gift's icon (through Glide) bursts over the chat as particles, then clears
        List<Boolean> burst = SignedInChat.childChanges(chat.findViewById(R.id.msg_gift_anim_container));
        send.performClick();

        CMessage gift = shown.get(shown.size() - 1);
        assertEquals(8, gift.getMsgType());
        assertEquals(1, gift.getExtend2());
        CoreTestSupport.await("gift sent", () -> gift.getState() == 2 && peer.find("onReceiveGift") != null);
        CoreTestSupport.await("gift animation", () -> burst.equals(Arrays.asList(true, false)));

        // the peer asks for a gift: its card opens the panel with that gift chosen
        peer.send("requireGift", new JSONObject().put("to_id", UserSession.getUserId())
                .put("msg_id", UUID.randomUUID().toString())
                .put("data", new JSONObject().put("msg_type", 9).put("msg_content", ""))
                .put("gift_info", new JSONObject().put("gift_id", 2).put("send_scene", "chat")));
        CoreTestSupport.await("request shown", () -> shown.get(shown.size() - 1).getMsgType() == 9);
        layout(messages);
        View card = messages.getLayoutManager().findViewByPosition(shown.size() - 1);
        card.findViewById(R.id.msg_activity_card_action).performClick();
        // the heart sits in the first row's second column (grid position 2)
        CoreTestSupport.await("requested gift chosen", () -> {
            layout(grid);
            return grid.getChildAt(2).findViewById(R.id.msg_selected_mark).getVisibility() == View.VISIBLE;
        });
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.msg_selected_mark).getVisibility());
    }

    /** The panel opened again while it is still sliding away stays open. */
    @Test
    public void reopeningThePanelWhileItClosesKeepsItOpen() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), YellooChatActivity.class)
                .putExtra("conversationIdentify", peer.userId);
        YellooChatActivity chat = Robolectric.buildActivity(YellooChatActivity.class, open).setup().get();
        chat.findViewById(R.id.msg_chat_gift).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View panel = (View) chat.findViewById(R.id.msg_panel_content).getParent();

        chat.findViewById(R.id.msg_close_area).performClick();
        frame(panel);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        chat.findViewById(R.id.msg_chat_gift).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    /** A host in a call asks for a gift from the call's panel: the request goes to the peer and joins the gift strip. */
    @Test
    public void aHostAsksForAGiftInACall() throws Exception {
        UserSession.pendingSync = true; // a host, as the session marks one
        try {
            Intent incoming = new Intent(RuntimeEnvironment.getApplication(), YellooVoiceChatActivity.class)
                    .putExtra("connectType", 2).putExtra("channel", "c-7002").putExtra("agoraToken", "t")
                    .putExtra("msgId", "m-7002").putExtra("chatUser", SignedInChat.extra(signedIn.peerUser()));
            YellooVoiceChatActivity call = signedIn.open(YellooVoiceChatActivity.class, incoming);
            call.findViewById(R.id.msg_voice_gift).performClick();
            RecyclerView grid = call.findViewById(R.id.msg_gift_list);
            View ask = call.findViewById(R.id.msg_gift_request);
            SignedInChat.chooseFirstGift(grid, ask);
            ask.performClick();
            RecyclerView strip = call.findViewById(R.id.msg_call_gift_list);
            CoreTestSupport.await("gift asked", () -> strip.getAdapter().getItemCount() == 1 && peer.find("onRequireGift") != null);
        } finally {
            UserSession.pendingSync = false;
        }
    }

    /** Draws the screen once, as a frame does, so running animations move on. */
    private static void frame(View view) {
        View root = view.getRootView();
        layout(root);
        root.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
