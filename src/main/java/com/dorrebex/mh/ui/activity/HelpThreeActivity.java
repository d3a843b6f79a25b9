/*
 * Static help page that shows the activity_help_three layout under the help title; the layout
 * needs no setup, so both init hooks are empty.
 */
package com.dorrebex.mh.ui.activity;

import com.dorrebex.mh.R;
import com.dorrebex.mh.ui.base.BaseActivity;

public class HelpThreeActivity extends BaseActivity {
  @Override protected int getLayoutId() {
    return R.layout.activity_help_three;
  }

  @Override protected String getTitleName() {
    return getString(R.string.title_help);
  }

  @Override protected void initActivity() {
  }

  @Override protected void initView() {
  }
}
