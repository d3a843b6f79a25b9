/*
 * Supplies the three main pages, OneFragment, DeviceMonitorFragment and FiveFragment, at positions
 * 0 to 2, and creates a new instance on each getItem call.
 */
package com.dorrebex.mh.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dorrebex.mh.ui.fragment.DeviceMonitorFragment;
import com.dorrebex.mh.ui.fragment.FiveFragment;
import com.dorrebex.mh.ui.fragment.OneFragment;

public class MainPagerAdapter extends AppPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new OneFragment();
            case 1:
                return new DeviceMonitorFragment();
            case 2:
                return new FiveFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Fixed at 3 to match the cases in getItem, so adding a page means changing both.
        return 3;
    }
}
