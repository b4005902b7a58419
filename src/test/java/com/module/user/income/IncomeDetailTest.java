package com.module.user.income;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.module.user.UserResources;
import com.module.user.me_tab.MeFragment;
import com.module.user.me_tab.MeTabTest;
import com.sollelix.android.chat.socket.PeerClient;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CoreTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.BackendServer;

/** Host income details: a gift a user sends to the signed-in host shows as an income row. */
@RunWith(RobolectricTestRunner.class)
public class IncomeDetailTest {
    private BackendServer server;
    private PeerClient peer;

    @Before
    public void setUp() throws Exception {
        server = CoreTestSupport.startBackend();
        CoreTestSupport.serverListAndGuestInit();
        UserSession.logout();
        // a seeded host of the data file signs in with its third id
        CoreTestSupport.login("host_amy", "Amy");
        peer = new PeerClient(server.baseUrl(), server.socketUrl(), "fb-peer-8201", "Paul");
    }

    @After
    public void tearDown() throws Exception {
        UserSession.logout();
        peer.close();
        server.stop();
    }

    @Test
    public void aReceivedGiftIsListedWithItsDiamonds() throws Exception {
        // gift 2 of the data file (Heart) earns the host 25 diamonds
        peer.send("sendGift", new JSONObject().put("to_id", UserSession.getUserId()).put("msg_id", "gift-1")
                .put("data", new JSONObject().put("msg_type", 8).put("msg_content", "Heart"))
                .put("gift_info", new JSONObject().put("gift_id", 2).put("send_scene", "chat")));
        java.lang.reflect.Field field = PeerClient.class.getDeclaredField("received");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        java.util.List<JSONObject> received = (java.util.List<JSONObject>) field.get(peer);
        CoreTestSupport.await("gift answered", () -> received.stream().anyMatch(o -> o.optInt("type") == 2 && "sendGift".equals(o.optString("cmd"))));

        // the me tab shows the host's diamonds and opens the income details
        ActivityController<MeTabTest.Screen> controller = Robolectric.buildActivity(MeTabTest.Screen.class).setup();
        MeTabTest.Screen screen = controller.get();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MeFragment()).commitNow();
        controller.pause().resume(); // back on the tab, its assets are reloaded
        TextView diamonds = screen.findViewById(UserResources.ViewIds.hostLevelText);
        CoreTestSupport.await("diamonds shown", () -> "25".equals(diamonds.getText().toString()));
        screen.findViewById(UserResources.ViewIds.hostMenuSecond).performClick();
        assertEquals(IncomeDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        IncomeDetailActivity activity = Robolectric.buildActivity(IncomeDetailActivity.class).setup().get();
        RecyclerView list = activity.binding.recordList;
        CoreTestSupport.await("income row", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("+25", ((TextView) row.itemView.findViewById(UserResources.ViewIds.amountText)).getText().toString());
        String time = ((TextView) row.itemView.findViewById(UserResources.ViewIds.timeText)).getText().toString();
        assertTrue(time, time.endsWith(" - gift Heart"));
    }

    @Test
    public void aFailedLoadEndsTheRefresh() throws Exception {
        server.down();
        IncomeDetailActivity activity = Robolectric.buildActivity(IncomeDetailActivity.class).setup().get();
        CoreTestSupport.await("refresh ended", () -> !activity.binding.refreshLayout.isRefreshing());
    }
}
