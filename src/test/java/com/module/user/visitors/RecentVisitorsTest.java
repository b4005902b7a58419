package com.module.user.visitors;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.module.user.R;
import com.sollelix.android.chat.socket.PeerClient;
import com.sollelix.android.database.ConversationStore;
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

import java.util.UUID;

/** Recent visitors: a user who wrote to the app's user is listed; a non-VIP user sees the top-up cover. */
@RunWith(RobolectricTestRunner.class)
public class RecentVisitorsTest {
    private SignedInChat chat;
    private PeerClient peer;

    @Before
    public void setUp() throws Exception {
        chat = SignedInChat.start("fb-8501", "Ron", "fb-peer-8501", "Vic");
        peer = chat.peer;
    }

    @After
    public void tearDown() throws Exception {
        chat.stop();
    }

    @Test
    public void aUserWhoWroteIsListedUnderTheTopupCover() throws Exception {
        peer.sendFromApp("hello Vic");
        peer.send("sendChatMessage", new JSONObject().put("to_id", UserSession.getUserId())
                .put("msg_id", UUID.randomUUID().toString())
                .put("data", new JSONObject().put("msg_type", 1).put("msg_content", "hi Ron")));
        CoreTestSupport.await("conversation stored", () -> !ConversationStore.listRecent(UserSession.getUserId(), 20).isEmpty());

        YellooVisitorsActivity activity = Robolectric.buildActivity(YellooVisitorsActivity.class).setup().get();
        RecyclerView list = activity.binding.recyclerVisitors;
        CoreTestSupport.await("visitor row", () -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Vic", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        // a new user has no VIP: the cover offering top-up shows over the list
        assertEquals(View.VISIBLE, activity.binding.layoutContent.getVisibility());
    }
}
