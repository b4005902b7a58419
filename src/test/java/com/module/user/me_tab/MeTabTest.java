package com.module.user.me_tab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.module.user.UserResources;
import com.module.user.order.YellooOrdersActivity;
import com.module.user.setting.YellooSettingActivity;
import com.module.user.topup.TopupActivity;
import com.module.user.visitors.YellooVisitorsActivity;
import com.sollelix.android.common.delegate.BasePermissionActivity;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CoreTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

/** The me tab: the signed-in user's name and id, and its entries to settings, visitors and orders. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    public static class Screen extends BasePermissionActivity {
    }

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = CoreTestSupport.startBackend();
        CoreTestSupport.serverListAndGuestInit();
        UserSession.logout();
        CoreTestSupport.login("fb-8401", "Mia");
    }

    @After
    public void tearDown() {
        UserSession.logout();
        server.stop();
    }

    private String openedBy(Screen screen, int viewId) {
        screen.findViewById(viewId).performClick();
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void meTabShowsTheUserAndOpensItsEntries() throws Exception {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        MeFragment tab = new MeFragment();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        TextView name = screen.findViewById(UserResources.ViewIds.commonTitleText);
        CoreTestSupport.await("user shown", () -> "Mia".equals(name.getText().toString()));
        assertEquals("ID:" + UserSession.getUserId(),
                ((TextView) screen.findViewById(UserResources.ViewIds.commonSubtitleText)).getText().toString());

        assertEquals(YellooSettingActivity.class.getName(), openedBy(screen, UserResources.ViewIds.listPanelTwo));
        assertEquals(YellooVisitorsActivity.class.getName(), openedBy(screen, UserResources.ViewIds.listPanelOne));
        assertEquals(YellooOrdersActivity.class.getName(), openedBy(screen, UserResources.ViewIds.listRowTwo));
        // a user who never bought VIP sees the VIP offer instead of the coin balance
        assertEquals(View.GONE, screen.findViewById(UserResources.ViewIds.userHeaderRow).getVisibility());
        assertEquals(TopupActivity.class.getName(), openedBy(screen, UserResources.ViewIds.userSideRowLeft));
    }
}
