/*
 * Serves a fixed list of fragments as pager pages, with titles taken from a parallel array at the
 * same position.
 */
package com.sw.edc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {
    private final String tag = FragmentTabAdapter.class.getSimpleName();
    private List<Fragment> fragments = new ArrayList<>();
    private String[] titles;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments.clear();
        // The list is copied, so later changes to the caller's list do not change the page count.
        this.fragments.addAll(fragments);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as fragments, or extra positions throw.
        return titles[position];
    }

}
