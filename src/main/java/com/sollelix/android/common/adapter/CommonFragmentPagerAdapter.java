/*
 * Fragment pager over a fragment list and optional titles: a null fragment list gives zero pages
 * and null titles give empty titles. Titles are indexed without a bounds check, so they need one
 * entry per page.
 */
package com.sollelix.android.common.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class CommonFragmentPagerAdapter extends FragmentPagerAdapter{

    private List<String>titles;

    private List<Fragment>fragments;


    @Override
    public Fragment getItem(int position) {
        return fragments == null ? null :fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles == null ? "" :titles.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    protected CommonFragmentPagerAdapter() {
        super(null);
    }
}
