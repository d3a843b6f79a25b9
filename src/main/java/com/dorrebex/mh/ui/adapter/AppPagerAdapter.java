package com.dorrebex.mh.ui.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 应用内Fragment页面适配器的基类
 */
public abstract class AppPagerAdapter extends FragmentPagerAdapter {

    public AppPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
