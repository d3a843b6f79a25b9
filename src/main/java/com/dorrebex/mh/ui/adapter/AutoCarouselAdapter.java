package com.dorrebex.mh.ui.adapter;

import android.support.v4.app.e;
import android.support.v4.app.j;
import android.support.v4.app.n;

import java.util.List;

public class AutoCarouselAdapter extends n {

    private List<e> fragmentList;

    public AutoCarouselAdapter(j fm, List<e> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public e getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
