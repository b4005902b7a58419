package com.module.recommend.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.module.recommend.SignedInApp;
import com.module.recommend.recommend_user.fragment.MainRecommendFragment;
import com.sollelix.android.protocols.entity.HotListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

/** The recommend tab's hot list: banner row and anchor grid, the next page, and a profile opened from a card. */
@RunWith(RobolectricTestRunner.class)
public class HotListTest {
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
    public void hotListShowsBannersAndAnchorsPagesAndOpensAProfile() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MainRecommendFragment tab = new MainRecommendFragment();
        Bundle args = new Bundle();
        args.putStringArray("args_tab_ids", new String[]{"recommend_list"});
        tab.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true);
        HotFragment hot = findHot(tab);
        SignedInApp.settle(() -> hot.adapter != null && hot.adapter.getData().size() > 1
                && hot.adapter.getData().get(0).getItemType() == HotListItem.HOME_LIVE_ITEM_BANNER);

        HotListItem bannerRow = hot.adapter.getData().get(0);
        assertEquals(HotListItem.HOME_LIVE_ITEM_BANNER, bannerRow.getItemType());
        assertFalse(bannerRow.bannerList.isEmpty());
        int firstPage = hot.adapter.getData().size() - 1;
        assertTrue(firstPage > 0);
        assertNotNull(hot.adapter.getData().get(1).recommendAnchorEntity);

        RecyclerView list = hot.binding.recyclerView;
        layOut(list);
        list.scrollBy(0, 1000000);
        SignedInApp.settle(() -> hot.adapter.getData().size() - 1 > firstPage);
        assertTrue(hot.adapter.getData().size() - 1 > firstPage);

        list.scrollToPosition(0);
        layOut(list);
        int userId = hot.adapter.getData().get(1).recommendAnchorEntity.user_id;
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(profile);
        assertEquals(userId, profile.getIntExtra("user_id", 0));
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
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
