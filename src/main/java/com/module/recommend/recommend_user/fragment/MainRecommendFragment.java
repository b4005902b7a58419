/*
 * Hosts the recommend tabs. It reads the tab ids passed in the fragment arguments, builds one
 * titled child fragment per known id inside a ViewPager, and links the pager to a TabLayout whose
 * tabs use TextViews as custom views. The selected tab is styled larger, bold and fully opaque,
 * and an entry statistic is sent on each selection. A bus event can switch tabs through
 * runWhenStarted, and visibility hints are passed on to the current child. tabTitles and
 * tabFragments are filled together and must stay index-aligned, because tab views read their
 * titles by pager index.
 */
package com.module.recommend.recommend_user.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sollelix.android.common.delegate.BaseLazyFragment;
import com.sollelix.android.common.eventbus.EventWrapper;
import com.sollelix.android.common.helper.app.AppHelper;
import com.sollelix.android.common.utils.FontUtils;
import com.sollelix.android.common.utils.ListUtils;
import com.sollelix.android.common.view.FragmentAdapter;
import com.sollelix.android.statistics.StatisticsReporter;
import com.google.android.material.tabs.TabLayout;
import com.quamelio.media.framework.util.Logger;
import com.module.recommend.ResourceIds;
import com.module.recommend.databinding.ModuleRecommendUserFragmentBinding;
import com.module.recommend.hot.HotFragment;
import com.module.recommend.nearby.NearbyFragment;
import com.module.recommend.video.VideoFragment;

import java.util.ArrayList;
import java.util.List;

public class MainRecommendFragment extends BaseLazyFragment {
    private ModuleRecommendUserFragmentBinding binding;
    private final String logTag = MainRecommendFragment.class.getSimpleName();
    private ArrayList<String> tabTitles;
    private List<Fragment> tabFragments;

    /**
     * Both sizes go to TextView.setTextSize, so they are in sp.
     */
    private final int selectedTextSize = 18;
    private final int unselectedTextSize = 15;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        binding = ModuleRecommendUserFragmentBinding.inflate(inflater, container);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lists are rebuilt on each view creation; with no arguments or no id array both stay
        // empty and the pager shows no pages.
        tabTitles = new ArrayList<>();
        tabFragments = new ArrayList<>();
        Bundle arguments = getArguments();
        if (null != arguments) {
            String[] tabIds = arguments.getStringArray("args_tab_ids");
            if (null != tabIds) {
                // Ids are taken in array order and unknown ids are skipped, so each page index
                // counts known ids only: for the ids recommend_nearby, x, recommend_video the
                // pages are 0 nearby and 1 video.
                for (String tabId : tabIds) {
                    if ("recommend_list".equals(tabId)) {
                        tabTitles.add(getString(ResourceIds.Strings.recommendHot));
                        tabFragments.add(new HotFragment());
                    } else if ("recommend_nearby".equals(tabId)) {
                        tabTitles.add(getString(ResourceIds.Strings.recommendNearby));
                        tabFragments.add(new NearbyFragment());
                    } else if ("recommend_video".equals(tabId)) {
                        tabTitles.add(getString(ResourceIds.Strings.recommendVideo));
                        tabFragments.add(new VideoFragment());
                    }
                }
            }
        }
        FragmentAdapter adapter = new FragmentAdapter(tabFragments, getChildFragmentManager());
        binding.viewPager.setAdapter(adapter);
        binding.viewPager.setScrollable(false);
        // Keeps every tab page alive at once; ViewPager raises a limit below 1, as with an empty
        // list, to 1.
        binding.viewPager.setOffscreenPageLimit(tabFragments.size());
        binding.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        binding.viewPager.setScrollable(true);
        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Must run after the adapter is set, because setupWithViewPager creates the tabs from the
        // adapter's pages, and before updateTabs, which casts each tab's custom view to TextView.
        tryLoadData();
        // Selecting the page that is already current does not fire onPageSelected, so the first
        // tab is styled and reported by the explicit call below.
        binding.viewPager.setCurrentItem(0, false);
        updateTabs(0);
    }

    @Override
    public void onEventBusMainThread(EventWrapper event) {
        super.onEventBusMainThread(event);
        // tab switch request, arg1 holds the tab index
        if (16386 == event.getEventCode()) {
            // The index is captured now and applied later through runWhenStarted.
            int tabIndex = event.arg1;
            runWhenStarted(() -> selectTab(tabIndex));
        }
    }

    private void selectTab(int tabIndex) {
        // Out-of-range indexes are ignored, including any index while there are no tabs.
        if (tabIndex >= 0 && tabIndex < tabFragments.size()) {
            binding.viewPager.setCurrentItem(tabIndex, false);
        }
    }

    private void updateTabs(int position) {
        int tabCount = binding.tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = binding.tabLayout.getTabAt(i);
            TextView customView = (TextView) tab.getCustomView();
            // Every tab is restyled, so the previous selection is reset without tracking which tab
            // it was.
            if (tab.getPosition() == position) {
                customView.setTextSize(selectedTextSize);
                customView.setTextColor(getColorById(ResourceIds.Colors.tabSelected));
                customView.setAlpha(1f);
                FontUtils.getInstance().applyFont(customView, FontUtils.ROBOTO_BOLD_PATH);
            } else {
                customView.setTextSize(unselectedTextSize);
                customView.setTextColor(getColorById(ResourceIds.Colors.tabNormal));
                customView.setAlpha(0.5f);
                customView.setTypeface(Typeface.DEFAULT);
            }
        }
        // The reported name depends only on the index, not on which tab id was placed there;
        // positions from 3 up send no report.
        if (position == 0) {
            StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "recommd", "hot", "enter", "tab");
        } else if (position == 1) {
            StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "recommd", "nearby", "enter", "tab");
        } else if (position == 2) {
            StatisticsReporter.reportNotifyWithSite(AppHelper.getContext(), "recommd", "rec-video", "enter", "tab");
        }
        Logger.debug(logTag, "position:" + position);
    }

    private void tryLoadData() {
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        for (int i = 0; i < binding.tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = binding.tabLayout.getTabAt(i);
            // setupWithViewPager has just created one tab per adapter page, so i also indexes
            // tabTitles.
            TextView customView = new TextView(getContext());
            customView.setTextColor(getResources().getColor(ResourceIds.Colors.tabNormal));
            customView.setText(tabTitles.get(i));
            customView.setTextSize(unselectedTextSize);
            tab.setCustomView(customView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // tabFragments is filled only in onViewCreated, after binding is set, so a non-empty list
        // also means binding exists.
        if (ListUtils.isNotEmpty(tabFragments)) {
            int position = binding.viewPager.getCurrentItem();
            // Forwards the hint only to the page on screen; the other children keep theirs.
            if (position < tabFragments.size()) {
                tabFragments.get(position).setUserVisibleHint(isVisibleToUser);
            }
        }
    }
}
