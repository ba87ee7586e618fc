/*
 * Serves a fixed list of fragments to a ViewPager by position through FragmentPagerAdapter.
 */
package com.sw.edc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DiscoverPagerAdapter extends FragmentPagerAdapter {

    List<Fragment> fragments = new ArrayList<>();

    public DiscoverPagerAdapter(FragmentManager fm,List<Fragment> fragments) {
        super(fm);
        // Copies the given fragments, so later changes to the caller's list do not change the page
        // count.
        this.fragments.clear();
        this.fragments.addAll(fragments);
    }

    /**
     * Returns the page fragment at position. Positions at or beyond getCount() throw.
     */
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


}
