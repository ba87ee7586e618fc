/*
 * Supplies fragments and their tab titles to a ViewPager through FragmentPagerAdapter. The
 * fragment list is copied, while the titles array is kept by reference. Page i shows
 * fragments.get(i) and titles[i], so titles needs at least as many entries as there are fragments,
 * or getPageTitle throws.
 */
package com.sw.edc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    private String titles[];

    public TabFragmentAdapter(FragmentManager fm, List<Fragment> fragments, String titles[]) {
        super(fm);
        this.fragments.clear();
        this.fragments.addAll(fragments);
        this.titles = titles;
    }
    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance; FragmentPagerAdapter calls this only when it has no
        // fragment for the page yet.
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }    
}
