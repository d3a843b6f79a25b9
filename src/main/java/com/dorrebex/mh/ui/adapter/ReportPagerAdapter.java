/*
 * Supplies the day, week and month report pages at positions 0 to 2, with each getItem call
 * creating a new fragment. The tab titles come from the list given to the constructor.
 */
package com.dorrebex.mh.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.dorrebex.mh.ui.fragment.DayFragment;
import com.dorrebex.mh.ui.fragment.MonthFragment;
import com.dorrebex.mh.ui.fragment.WeekFragment;

import java.util.List;

public class ReportPagerAdapter extends AppPagerAdapter {
    private List<String> titleList;
    public ReportPagerAdapter(FragmentManager fm, List<String> titleList) {
        super(fm);
        this.titleList = titleList;
    }

    /**
     * Only delegates to the parent behaviour.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new DayFragment();
            case 1:
                return new WeekFragment();
            case 2:
                return new MonthFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title list needs at least three entries, in day, week and month order, or this
        // throws for a missing index.
        return titleList.get(position);
    }
}
