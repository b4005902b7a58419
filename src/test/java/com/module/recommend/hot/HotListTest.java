package com.module.recommend.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.module.recommend.ResourceIds;
import com.module.recommend.SignedInApp;
import com.module.recommend.recommend_user.fragment.MainRecommendFragment;
import com.sollelix.android.chat.socket.PeerClient;
import com.sollelix.android.protocols.entity.HotListItem;
import com.sollelix.android.protocols.entity.RecommendAnchorList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.BackendServer;

/** The recommend tab's hot list: banner row and anchor grid, the next page, and a profile opened from a card. */
@RunWith(RobolectricTestRunner.class)
public class HotListTest {
    private BackendServer server;
    private ActivityController<AppCompatActivity> controller;

    @Before
    public void setUp() {
        server = SignedInApp.signIn("fb-" + getClass().getSimpleName());
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        SignedInApp.signOut(server);
    }

    @Test
    public void hotListShowsBannersAndAnchorsPagesAndOpensAProfile() {
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        MainRecommendFragment tab = new MainRecommendFragment();
        Bundle args = new Bundle();
        args.putStringArray("args_tab_ids", new String[]{"recommend_list"});
        tab.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true);
        SignedInApp.settle(() -> !tab.getChildFragmentManager().getFragments().isEmpty());
        HotFragment hot = findHot(tab);
        SignedInApp.settle(() -> hot.adapter != null && hot.adapter.getData().size() > 1
                && hot.adapter.getData().get(0).getItemType() == HotListItem.HOME_LIVE_ITEM_BANNER);

        HotListItem bannerRow = hot.adapter.getData().get(0);
        assertEquals(HotListItem.HOME_LIVE_ITEM_BANNER, bannerRow.getItemType());
        assertFalse(bannerRow.bannerList.isEmpty());
        int firstPage = hot.adapter.getData().size() - 1;
        assertTrue(firstPage > 0);
        assertNotNull(hot.adapter.getData().get(1).recommendAnchorEntity);

        // the stand-in has fewer hosts than a page: the next page comes back empty and ends paging
        RecyclerView list = hot.binding.recyclerView;
        RecommendAnchorList firstResult = hot.viewModel.anchorList.getValue();
        layOut(list, 400);
        list.scrollBy(0, 1000000);
        SignedInApp.settle(() -> hot.viewModel.anchorList.getValue() != firstResult);
        assertNotSame(firstResult, hot.viewModel.anchorList.getValue());
        assertTrue(hot.viewModel.anchorList.getValue().anchors.isEmpty());
        assertEquals(firstPage + 1, hot.adapter.getData().size());

        list.scrollToPosition(0);
        layOut(list, 1920);
        int userId = hot.adapter.getData().get(1).recommendAnchorEntity.user_id;
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Bundle profile = SignedInApp.opened("/activity_user/user_profile");
        assertNotNull(profile);
        assertEquals(userId, profile.getInt("user_id"));

        // the banner row has no anchor: a tap on the row itself opens no profile
        SignedInApp.LOST.clear();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        SignedInApp.settle(() -> true);
        assertTrue(SignedInApp.LOST.isEmpty());
    }

    @Test
    public void aHostWithoutADistanceShowsNoneAfterTheListReorders() throws Exception {
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        MainRecommendFragment tab = new MainRecommendFragment();
        Bundle args = new Bundle();
        args.putStringArray("args_tab_ids", new String[]{"recommend_list"});
        tab.setArguments(args);
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true);
        SignedInApp.settle(() -> !tab.getChildFragmentManager().getFragments().isEmpty());
        HotFragment hot = findHot(tab);
        SignedInApp.settle(() -> hot.adapter != null && hot.adapter.getData().size() > 3);
        RecyclerView list = hot.binding.recyclerView;
        layOut(list, 1920);

        // host_cai lives in another country than the user, so the server sends no distance for it;
        // coming online moves it to the top, into the card that showed another host's distance
        PeerClient cai = new PeerClient(server.baseUrl(), server.socketUrl(), "host_cai", "Cai");
        try {
            hot.refreshHelper.startRefresh();
            SignedInApp.settle(() -> hot.adapter.getData().size() > 1 && hot.adapter.getData().get(1).recommendAnchorEntity != null
                    && hot.adapter.getData().get(1).recommendAnchorEntity.user_id == cai.userId);
            layOut(list, 1920);
            assertEquals("", hot.adapter.getData().get(1).recommendAnchorEntity.distance);
            TextView distance = list.findViewHolderForAdapterPosition(1).itemView.findViewById(ResourceIds.IdResources.tv_distance);
            assertEquals("", distance.getText().toString());
        } finally {
            cai.close();
        }
    }

    private static void layOut(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
    }

    private static HotFragment findHot(MainRecommendFragment tab) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof HotFragment) {
                return (HotFragment) f;
            }
        }
        throw new AssertionError("no hot list page");
    }
}
