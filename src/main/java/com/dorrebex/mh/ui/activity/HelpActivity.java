/*
 * Shows a help menu of three tappable frames. Each frame opens HelpSubActivity and passes, under
 * EXTRA_DATA, the layout resource that screen should show. Going back uses a bottom-slide exit
 * animation only when ActManager tracks no MainActivity.
 */
package com.dorrebex.mh.ui.activity;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.dorrebex.mh.R;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.ActManager;

/**
 * 安装后指南
 */

public class HelpActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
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

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // The animation override comes after the base back handling and applies only when no
        // MainActivity is tracked; otherwise the default transition is kept.
        if (!ActManager.get().existActivity(MainActivity.class)) {
            overridePendingTransition(R.anim.anim_blank, R.anim.push_bottom_out);
        }
    }

    @OnClick({R.id.fl_1, R.id.fl_2, R.id.fl_3})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fl_1:
                // The extra is a layout id, not text; HelpSubActivity uses it as its whole content
                // layout.
                startActivity(new Intent(context, HelpSubActivity.class)
                        .putExtra("EXTRA_DATA", R.layout.activity_help_one));

                break;
            case R.id.fl_2:
                startActivity(new Intent(context, HelpSubActivity.class)
                        .putExtra("EXTRA_DATA", R.layout.activity_help_two));
                break;
            case R.id.fl_3:
                startActivity(new Intent(context, HelpSubActivity.class)
                        .putExtra("EXTRA_DATA", R.layout.activity_help_three));
                break;
        }
    }
}
