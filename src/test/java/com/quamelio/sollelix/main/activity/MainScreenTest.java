package com.quamelio.sollelix.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.module.match.match_tab.MatchFragment;
import com.module.match.user_match_tab.UserMatchFragment;
import com.module.message.msg_tab.fragment.MessageFragment;
import com.module.recommend.SignedInApp;
import com.module.recommend.recommend_host.fragment.RecommendFragment;
import com.module.user.login2.AppInitManager;
import com.module.user.me_tab.MeFragment;
import com.module.user.order.entity.OrdersResult;
import com.module.user.order.repository.OrderHistoryProtocol;
import com.module.user.sales.PromotionDialog;
import com.module.user.UserResources;
import com.module.user.task.TaskCallNewVipActivity;
import com.quamelio.sollelix.splash.activity.YellooSplashActivity;
import com.sollelix.android.chat.socket.PeerClient;
import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.utils.SharedPrefsUtil;
import com.sollelix.android.global.user.UserSession;
import com.sollelix.android.protocols.CoreTestSupport;
import com.sollelix.android.protocols.EventRecorder;
import com.sollelix.android.push.EnterPageHelper;
import com.sollelix.android.push.NotificationHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.BackendServer;

/** The main screen behind the splash: reached by auto-login, its tabs (user, host, review mode), a login no longer valid, a notification tap, chat pushes. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private BackendServer server;
    private EventRecorder events;
    /** The main screens opened, closed at the end: left open, they would answer a later test's events (4098 logs out). */
    private final List<ActivityController<YellooMainActivity>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        if (events != null) {
            events.stop();
        }
        opened.forEach(screen -> screen.pause().stop().destroy());
        SignedInApp.signOut(server);
    }

    @Test
    public void autoLoginReachesTheMainScreenWhoseTabsSwitchUntilTheLoginIsNoLongerValid() throws Exception {
        server = SignedInApp.signIn("fb-6101");
        // recorded on the event bus the sign-in starts afresh
        events = new EventRecorder();
        // the start's chain as the splash runs it: server list, guest init, auto-login of the session
        AppInitManager.getInstance().start();
        CoreTestSupport.await("auto-login", () -> events.has(12295));
        assertEquals(Boolean.TRUE, events.find(4104).getData());

        YellooMainActivity main = open();
        assertEquals(Arrays.asList("match", "recommend", "chats", "me"), names(main));
        assertEquals(UserMatchFragment.class, shown(main).getClass());
        // the match tab's lazy load on first display asks for the camera and microphone
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        tap(main, 2);
        assertEquals(MessageFragment.class, shown(main).getClass());

        // the same user signs in on another phone, so this session's token is no longer valid: the
        // server's answer to the me tab's refresh (1407) logs the user out, back to the splash
        new PeerClient(server.baseUrl(), server.socketUrl(), "fb-6101", "Ann").close();
        tap(main, 3);
        SignedInApp.settle(main::isFinishing);
        assertFalse(UserSession.isLoggedIn());
        assertEquals("", UserSession.getThirdType());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(YellooSplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void aHostGetsTheHostMatchAndRecommendTabsAndReviewModeHidesRecommend() {
        server = SignedInApp.signIn("host_amy");
        YellooMainActivity main = open();
        assertEquals(MatchFragment.class, shown(main).getClass());
        tap(main, 1);
        assertEquals(RecommendFragment.class, shown(main).getClass());

        SignedInApp.signOut(server);
        server = SignedInApp.signIn("fb-6102");
        SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "SP_IS_PACKAGE_ON_TEST", true);
        assertEquals(Arrays.asList("match", "chats", "me"), names(open()));
    }

    @Test
    public void aNotificationTapOpensTheTabItNames() throws Exception {
        server = SignedInApp.signIn("fb-6103");
        YellooMainActivity main = open();
        Intent tap = NotificationHelper.buildClickIntent(main, "{\"url\":\"activity://com.app.user.main\",\"extra\":{\"page\":\"me\"}}");
        // the task is running, so Android brings it forward to the launcher activity
        tap.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        YellooSplashActivity splash = Robolectric.buildActivity(YellooSplashActivity.class, tap).setup().get();
        assertTrue(splash.isFinishing());
        assertEquals(3, main.getCurrentTab());
        assertEquals(MeFragment.class, shown(main).getClass());
        // its first display loads the user's private photos into the strip
        RecyclerView photos = shown(main).getView().findViewById(UserResources.ViewIds.listRecyclerView);
        CoreTestSupport.await("photo strip", () -> photos.getAdapter() != null);
    }

    @Test
    public void chatPushesOpenThePromotionAndTheNewVipTaskList() {
        server = SignedInApp.signIn("fb-6105");
        YellooMainActivity main = open();
        EventBus.getDefault().post(new EventWrapper<>(12300));
        SignedInApp.settle(() -> ShadowDialog.getLatestDialog() instanceof PromotionDialog);
        Dialog promotion = ShadowDialog.getLatestDialog();
        assertTrue(promotion.isShowing());
        assertEquals(View.VISIBLE, main.binding.salesLayout.getVisibility());
        // its close button closes it; pushed again, its image orders the offer and closes it
        promotion.findViewById(UserResources.ViewIds.closeButton).performClick();
        assertFalse(promotion.isShowing());
        EventBus.getDefault().post(new EventWrapper<>(12300));
        SignedInApp.settle(() -> ShadowDialog.getLatestDialog() != promotion);
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(UserResources.ViewIds.promotionImage).performClick();
        assertFalse(again.isShowing());
        List<String> ordered = new ArrayList<>();
        SignedInApp.settle(() -> {
            new OrderHistoryProtocol().postFailEvent(1, new OrderHistoryProtocol.OrderHistoryListener() {
                @Override
                public void onSuccess(List<? extends OrdersResult.Order> orders) {
                    ordered.clear();
                    if (orders != null) {
                        orders.forEach(order -> ordered.add(order.product_name));
                    }
                }

                @Override
                public void onFailure() {
                }
            });
            return !ordered.isEmpty();
        });
        assertEquals(Arrays.asList("coins_600"), ordered);
        EventBus.getDefault().post(new EventWrapper<>(12301));
        assertEquals(TaskCallNewVipActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPromotionAnsweredAfterTheMainScreenClosedOpensNoDialog() {
        server = SignedInApp.signIn("fb-6105");
        Intent intent = EnterPageHelper.createIntentWithExtras(RuntimeEnvironment.getApplication(), new Intent(), YellooMainActivity.class);
        ActivityController<YellooMainActivity> screen = Robolectric.buildActivity(YellooMainActivity.class, intent).setup();
        EventBus.getDefault().post(new EventWrapper<>(12300));
        screen.get().finish();
        screen.pause().stop().destroy();
        long answered = System.currentTimeMillis() + 3000;
        SignedInApp.settle(() -> System.currentTimeMillis() > answered);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PromotionDialog);
    }

    private YellooMainActivity open() {
        Intent intent = EnterPageHelper.createIntentWithExtras(RuntimeEnvironment.getApplication(), new Intent(), YellooMainActivity.class);
        ActivityController<YellooMainActivity> screen = Robolectric.buildActivity(YellooMainActivity.class, intent);
        opened.add(screen);
        YellooMainActivity main = screen.setup().get();
        SignedInApp.settle(() -> shown(main) != null);
        return main;
    }

    private static void tap(YellooMainActivity main, int tab) {
        main.binding.bottomNavigation.findViewHolderForAdapterPosition(tab).itemView.performClick();
        SignedInApp.settle(() -> shown(main) != null);
        assertEquals(tab, main.binding.viewPager.getCurrentItem());
    }

    private static List<String> names(YellooMainActivity main) {
        List<String> names = new ArrayList<>();
        for (TabItem tab : new MainTabConfigProvider(main).getMainTabConfig().tabs) {
            names.add(tab.name);
        }
        assertEquals(names.size(), main.binding.bottomNavigation.getAdapter().getItemCount());
        return names;
    }

    /** The page the pager shows: its resumed fragment that is visible to the user. */
    private static Fragment shown(YellooMainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isResumed() && fragment.getUserVisibleHint() && fragment.getId() == main.binding.viewPager.getId()) {
                return fragment;
            }
        }
        return null;
    }
}
