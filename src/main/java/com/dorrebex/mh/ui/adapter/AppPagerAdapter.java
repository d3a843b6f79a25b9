package com.dorrebex.mh.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * 应用内Fragment页面适配器的基类
 */
public abstract class AppPagerAdapter extends FragmentPagerAdapter {

    public AppPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are kept alive; nothing is destroyed here.
    }
}
