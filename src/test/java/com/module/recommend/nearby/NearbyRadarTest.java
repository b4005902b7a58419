package com.module.recommend.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.module.recommend.ResourceIds;
import com.module.recommend.SignedInApp;
import com.module.recommend.nearby.entity.NearbyEntity;
import com.module.recommend.recommend_user.fragment.MainRecommendFragment;
import com.sollelix.android.common.view.nearby.NearItem;
import com.sollelix.android.common.view.nearby.RadarViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import stubserver.BackendServer;

/** The nearby radar: the users the server finds near are handed to the radar, nearest first. */
@RunWith(RobolectricTestRunner.class)
public class NearbyRadarTest {
    private BackendServer server;
    private ActivityController<AppCompatActivity> controller;

    @Before
    public void setUp() {
        server = SignedInApp.signIn("fb-" + getClass().getSimpleName());
    }

    @After
    public void tearDown() {
        // the radar's steps stop with its window
        controller.pause().stop().destroy();
        SignedInApp.signOut(server);
    }

    @SuppressWarnings("unchecked")
    private static List<NearItem> radarItems(ViewGroup radar) {
        try {
            Field items = RadarViewGroup.class.getDeclaredField("items");
            items.setAccessible(true);
            return (List<NearItem>) items.get(radar);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void radarShowsTheUsersNearby() {
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        MainRecommendFragment tab = new MainRecommendFragment();
        Bundle args = new Bundle();
        args.putStringArray("args_tab_ids", new String[]{"recommend_nearby"});
        tab.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true);
        SignedInApp.settle(() -> !tab.getChildFragmentManager().getFragments().isEmpty());
        ViewGroup radar = activity.findViewById(ResourceIds.IdResources.radar_view_group);
        SignedInApp.settle(() -> radarItems(radar) != null);
        // the radar places them one by one on its own clock: the list it was handed is checked
        List<NearItem> items = radarItems(radar);
        assertEquals(2, items.size());
        for (int i = 0; i < items.size(); i++) {
            NearbyEntity user = (NearbyEntity) items.get(i).tag;
            assertTrue(user.user_id > 0);
            assertTrue(i == 0 || items.get(i - 1).getDistanceKm() <= items.get(i).getDistanceKm());
        }

        // a swap cut short by leaving the tab can leave no user shown: the radar's next swaps find
        // nothing to hide and it goes on (no spinning on the main thread)
        for (NearItem item : items) {
            item.visible = false;
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(2, radar.getChildCount());
    }

    @Test
    public void radarTakenOffTheScreenAndPutBackShowsUsersAgain() {
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // the users pulse without end: from here frames run only as the clock is moved on
        ShadowChoreographer.setPaused(true);
        AppCompatActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        RadarViewGroup radar = new RadarViewGroup(activity);
        content.addView(radar);
        content.removeView(radar);
        content.addView(radar);

        NearItem near = new NearItem();
        near.visible = true;
        near.rawDistance = 1f;
        NearItem far = new NearItem();
        far.visible = true;
        far.rawDistance = 3f;
        radar.showItems(Arrays.asList(near, far), () -> { });
        // they are placed one by one, 150 ms apart
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        }
        assertEquals(2, radar.getChildCount());
    }
}
