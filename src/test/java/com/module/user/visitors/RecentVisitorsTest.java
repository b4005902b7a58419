package com.module.user.visitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.module.user.R;
import com.sollelix.android.database.ConversationStore;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CoreTestSupport;
import com.sollelix.android.protocols.SignedInChat;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/** Recent visitors: Retry after a failed load; a user who wrote to the app's user is listed; a non-VIP user sees the top-up cover. */
@RunWith(RobolectricTestRunner.class)
public class RecentVisitorsTest {
    @Rule
    public final SignedInChat chat = new SignedInChat("fb-8501", "Ron", "fb-peer-8501", "Vic");

    @Test
    public void aUserWhoWroteIsListedUnderTheTopupCover() throws Exception {
        chat.peer.sendFromApp("hello Vic");
        chat.peer.send("sendChatMessage", new JSONObject().put("to_id", UserSession.getUserId())
                .put("msg_id", UUID.randomUUID().toString())
                .put("data", new JSONObject().put("msg_type", 1).put("msg_content", "hi Ron")));
        CoreTestSupport.await("conversation stored", () -> !ConversationStore.listRecent(UserSession.getUserId(), 20).isEmpty());

        // with the server down the screen offers Retry, which lists the visitor once the server is up
        YellooVisitorsActivity activity = CoreTestSupport.openAndRetry(chat.server, YellooVisitorsActivity.class, R.id.btn_retry);
        RecyclerView list = activity.binding.recyclerVisitors;
        CoreTestSupport.await("visitor row", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(list.isShown());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Vic", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        // a new user has no VIP: the cover offering top-up shows over the list
        assertEquals(View.VISIBLE, activity.binding.layoutContent.getVisibility());
    }
}
