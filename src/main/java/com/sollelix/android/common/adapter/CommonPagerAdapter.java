/*
 * PagerAdapter whose pages are ready-made views: each view is added to the container when shown,
 * returned as its own page key and removed when destroyed.
 */
package com.sollelix.android.common.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class CommonPagerAdapter extends PagerAdapter {

    private List<View> views;
    private List<String> titles;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (views != null) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }
        // Only reached when the list is null, and then getCount is 0, so the pager asks for no
        // pages.
        return super.instantiateItem(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (views != null) {
            View view = views.get(position);
            container.removeView(view);
        }
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles == null || position >= titles.size() ? "" : titles.get(position);
    }
}
