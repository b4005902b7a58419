package com.module.user.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.module.user.UserResources;
import com.module.user.topup.api.TopupApi;
import com.module.user.topup.entity.ChannelPackageBean;
import com.module.user.topup.entity.OrderEntity;
import com.sollelix.android.common.webview.BrowserActivity;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CoreTestSupport;
import com.sollelix.android.protocols.base.FailEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

/** Order history: Retry after a failed load, the empty first page, the signed-in user's orders listed from the server, a row opening the order's page. */
@RunWith(RobolectricTestRunner.class)
public class OrderHistoryTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = CoreTestSupport.startBackend();
        CoreTestSupport.serverListAndGuestInit();
        UserSession.logout();
        CoreTestSupport.login("fb-8101", "Olga");
    }

    @After
    public void tearDown() {
        UserSession.logout();
        server.stop();
    }

    @Test
    public void ordersScreenListsTheOrderAndOpensItsDetailPage() throws Exception {
        // with the server down the screen offers Retry; with it up again, Retry shows the empty first page
        YellooOrdersActivity activity = CoreTestSupport.openAndRetry(server, YellooOrdersActivity.class, UserResources.ViewIds.retry_button);
        TextView empty = activity.findViewById(UserResources.ViewIds.empty_text);
        CoreTestSupport.await("empty view", empty::isShown);
        assertEquals("No orders yet", empty.getText().toString());
        // on the screen, below the title bar
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        int[] at = new int[2];
        empty.getLocationInWindow(at);
        assertTrue(empty.getHeight() > 0 && at[1] + empty.getHeight() <= screen.getHeight());

        final OrderEntity[] order = new OrderEntity[1];
        new TopupApi().createOrder(new ChannelPackageBean("web", "card", "USD", 4.99, 0, ""), "coins_600", "coin", 600, "0",
                new TopupApi.OrderCallback() {
                    @Override
                    public void onSuccess(OrderEntity body) {
                        order[0] = body;
                    }

                    @Override
                    public void onFailure(FailEntity failEntity) {
                        throw new AssertionError("order failed: " + failEntity);
                    }
                });
        CoreTestSupport.await("order", () -> order[0] != null);

        // the empty hint reloads
        empty.performClick();
        RecyclerView list = activity.binding.recyclerView;
        CoreTestSupport.await("order row", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(list.isShown());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("coins_600", ((TextView) row.itemView.findViewById(UserResources.ViewIds.order_title)).getText().toString());
        assertEquals("USD4.99", ((TextView) row.itemView.findViewById(UserResources.ViewIds.order_price)).getText().toString());

        row.itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getExtras().toString(), next.getExtras().toString().contains("order_id=" + order[0].order_id));
    }
}
