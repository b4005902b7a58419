package com.module.message.msg_tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.module.message.R;
import com.module.message.chat.activity.YellooChatActivity;
import com.module.message.msg_tab.fragment.MessageFragment;
import com.sollelix.android.chat.socket.PeerClient;
import com.sollelix.android.common.delegate.BaseActivity;
import com.sollelix.android.database.ChatMessageStore;
import com.sollelix.android.database.UserStore;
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
import org.robolectric.android.controller.ActivityController;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {
    public static class HostActivity extends BaseActivity {
    }

    private SignedInChat chat;
    private PeerClient peer;

    @Before
    public void setUp() throws Exception {
        chat = SignedInChat.start("fb-5001", "Ann", "fb-peer-5001", "Mia");
        peer = chat.peer;
    }

    @After
    public void tearDown() throws Exception {
        chat.stop();
    }

    @Test
    public void listsConversationsWithUnreadCountAndOpensOne() throws Exception {
        peer.sendFromApp("hello Mia");
        for (String text : new String[]{"hi Ann", "are you there?"}) {
            peer.send("sendChatMessage", new JSONObject().put("to_id", UserSession.getUserId())
                    .put("msg_id", UUID.randomUUID().toString())
                    .put("data", new JSONObject().put("msg_type", 1).put("msg_content", text)));
        }
        CoreTestSupport.await("two unread stored",
                () -> ChatMessageStore.getInstance().countUnread(UserSession.getUserId(), peer.userId) == 2);

        ActivityController<HostActivity> screen = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity activity = screen.get();
        MessageFragment fragment = new MessageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // the first load fetches the unknown peer; coming back to the screen lists the conversation
        CoreTestSupport.await("peer fetched", () -> UserStore.getInstance().findUser(UserSession.getUserId(), peer.userId) != null);
        screen.pause().resume();
        RecyclerView list = fragment.getView().findViewById(R.id.msg_recycler_view);
        CoreTestSupport.await("row shown", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() == 1;
        });

        View row = list.getChildAt(0);
        assertEquals("Mia", ((TextView) row.findViewById(R.id.msg_item_name)).getText().toString());
        assertEquals("are you there?", ((TextView) row.findViewById(R.id.msg_item_last)).getText().toString());
        TextView badge = row.findViewById(R.id.msg_item_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        row.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(YellooChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(peer.userId, opened.getIntExtra("conversationIdentify", -1));
        assertTrue(activity.getSupportFragmentManager().getFragments().contains(fragment));
    }
}
