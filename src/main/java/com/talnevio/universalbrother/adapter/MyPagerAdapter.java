/*
 * Serves a fixed list of fragments to a ViewPager by position; the protected constructor limits
 * creation to subclasses and this package.
 */
package com.talnevio.universalbrother.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments;//ViewPager需要的fragment数据源。

    @Override
    public Fragment getItem(int position) {
        // The pager calls this only when the fragment for a position is not already held by the
        // FragmentManager.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    protected MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }
}
