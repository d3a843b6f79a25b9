/*
 * Serves a caller-supplied list of BaseFragment pages to a ViewPager and overrides destroyItem so
 * that pages leaving the range are not detached.
 */
package com.dorrebex.mh.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dorrebex.mh.ui.base.BaseFragment;

import java.util.List;

public class CommonPagerAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference; page i is element i.
     */
    private List<BaseFragment> mFragmentList;
    public CommonPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentList) {
        super(fm);
        this.mFragmentList = fragmentList;
    }

    /**
     * Because the parent method is not called, FragmentPagerAdapter's detach step never runs for
     * any page.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are kept alive; nothing is destroyed here.
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
