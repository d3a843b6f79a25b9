/*
 * Finds the title-right view and the next button in the given root and stores them in the
 * activity's fields. Clicks on both are routed to the single onViewClicked handler, and unbind
 * reverses each step.
 */
package com.dorrebex.mh.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;
import com.dorrebex.mh.widget.AppButton;

/**
 * Class: DeviceTutorialActivity_ViewBinding<br>
 * Description: 自动生成的butterknife帮助类，用于简化Activity中视图的绑定
 */
public class DeviceTutorialActivity_ViewBinding implements Unbinder {
  private DeviceTutorialActivity target;

  private View tvActivityRightView;

  private View tvNextView;

  public DeviceTutorialActivity_ViewBinding(DeviceTutorialActivity target) {
    // Binds against the window's decor view, so the activity's content must already hold both
    // views.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceTutorialActivity_ViewBinding(final DeviceTutorialActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_activity_right, "field 'tvActivityRight' and method 'onViewClicked'");
    target.tvActivityRight = Utils.castView(view, R.id.tv_activity_right, "field 'tvActivityRight'", TextView.class);
    tvActivityRightView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", AppButton.class);
    tvNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceTutorialActivity target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvActivityRight = null;
    target.tvNext = null;

    tvActivityRightView.setOnClickListener(null);
    tvActivityRightView = null;
    tvNextView.setOnClickListener(null);
    tvNextView = null;
  }
}
