/*
 * Serves a fixed list of fragments to a ViewPager, with page i being element i, so the page count
 * follows the list size.
 */
package com.dorrebex.mh.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class AutoCarouselAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;

    /**
     * The list is stored as given, not copied.
     */
    public AutoCarouselAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
