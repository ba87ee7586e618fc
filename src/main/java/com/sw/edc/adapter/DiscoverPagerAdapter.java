package com.sw.edc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.af;
import android.support.v4.app.ai;

import java.util.ArrayList;
import java.util.List;

public class DiscoverPagerAdapter extends ai {

    List<Fragment> fragments = new ArrayList<>();

    /**
     * Copies the fragments, so later changes to the passed list do not change the pages.
     */
    public DiscoverPagerAdapter(af fm,List<Fragment> fragments) {
        super(fm);
        this.fragments.clear();
        this.fragments.addAll(fragments);
    }

    /**
     * Returns the page fragment at position. Positions at or beyond b() throw.
     */
    @Override
    public Fragment a(int position) {
        return fragments.get(position);
    }

    @Override
    public int b() {
        return fragments.size();
    }


}
