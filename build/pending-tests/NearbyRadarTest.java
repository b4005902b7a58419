package com.module.recommend.nearby;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.module.recommend.ResourceIds;
import com.module.recommend.SignedInApp;
import com.module.recommend.recommend_user.fragment.MainRecommendFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

/** The nearby radar: the users the server finds near are placed on the radar. */
@RunWith(RobolectricTestRunner.class)
public class NearbyRadarTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = SignedInApp.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void radarShowsTheUsersNearby() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MainRecommendFragment tab = new MainRecommendFragment();
        Bundle args = new Bundle();
        args.putStringArray("args_tab_ids", new String[]{"recommend_nearby"});
        tab.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true);
        ViewGroup radar = activity.findViewById(ResourceIds.IdResources.radar_view_group);
        SignedInApp.settle(() -> radar.getChildCount() > 0);
        assertTrue(radar.getChildCount() > 0);
    }
}
