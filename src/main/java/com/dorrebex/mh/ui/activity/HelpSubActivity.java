/*
 * Shows a help page whose whole layout is the resource id given in EXTRA_DATA, under the help
 * title.
 */
package com.dorrebex.mh.ui.activity;

import com.dorrebex.mh.R;
import com.dorrebex.mh.ui.base.BaseActivity;

/**
 * 安装后指南
 */

public class HelpSubActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        // Callers must pass EXTRA_DATA; when it is absent this returns -1.
        return getIntent().getIntExtra("EXTRA_DATA", -1);
    }

    @Override
    protected String getTitleName() {
        return getString(R.string.title_help);
    }

    @Override
    protected void initActivity() {

    }

    @Override
    protected void initView() {

    }

}
