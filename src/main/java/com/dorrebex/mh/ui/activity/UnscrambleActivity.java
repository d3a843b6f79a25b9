/*
 * Shows one explanation layout inside the root LinearLayout, chosen by the name in the EXTRA_DATA
 * intent extra. It also logs a sleep_analysis analytics event that carries that name. The close
 * icon finishes the screen.
 */
package com.dorrebex.mh.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.dorrebex.mh.R;
import com.dorrebex.mh.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class UnscrambleActivity extends BaseActivity {
  @BindView(R.id.root)
  LinearLayout mRoot;

  @Override protected int getLayoutId() {
    return R.layout.activity_unscramble;
  }

  @Override protected String getTitleName() {
    return null;
  }

  @Override protected void initActivity() {

  }

  @Override protected void initView() {
    String resourceName = getIntent().getStringExtra("EXTRA_DATA");
    Map<String, String> map = new HashMap<>();
    map.put("resource name", resourceName);
    // The event is logged before inflating, so it is recorded even if inflation fails.
    MobclickAgent.onEvent(context, "sleep_analysis", map);
    // the extra names a layout resource that is inflated into the root
    int rid = getResources().getIdentifier(resourceName, "layout", getPackageName());
    View view = View.inflate(context, rid, null);
    mRoot.addView(view);
  }

  @OnClick({ R.id.aiv_close })
  public void onViewClicked() {
    finish();
  }
}
