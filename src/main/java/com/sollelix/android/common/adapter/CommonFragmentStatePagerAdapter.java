/*
 * Same lookup rules as the plain fragment pager: null fragments mean zero pages, null titles mean
 * empty ones, and titles are indexed unchecked. The state adapter base lets fragments out of range
 * be destroyed with their state saved.
 */
package com.sollelix.android.common.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class CommonFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private List<String> titles;

    private List<Fragment> fragments;

    @Override
    public Fragment getItem(int position) {
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles == null ? "" : titles.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    protected CommonFragmentStatePagerAdapter() {
        super(null);
    }
}
