/*
 * Pages a fixed list of fragments for a pager, serving each page straight from the list by
 * position.
 */
package com.sollelix.android.common.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * className：FragmentAdapter
 * <p>
 * description：tab适配器
 */

public class FragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public FragmentAdapter(List<Fragment> fragments, FragmentManager fm) {
        super(fm);
        // Keeps the caller's list itself, so the page count follows any later change the caller
        // makes to it.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
