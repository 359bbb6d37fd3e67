/*
 * Serves a caller-supplied list of fragments to a ViewPager, one page per element in list order.
 */
package com.talnevio.universalbrother.translation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = null;

    public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is kept by reference, not copied; a null list yields zero pages.
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
