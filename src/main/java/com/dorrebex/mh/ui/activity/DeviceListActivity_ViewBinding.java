/*
 * Looks up the list and the title-right view in the given root and stores them in the activity's
 * fields. Clicks on the title-right view are sent to onViewClicked, and unbind clears all of it.
 */
package com.dorrebex.mh.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;

/**
 * Class: DeviceListActivity_ViewBinding<br>
 * Description: 自动生成的butterknife帮助类，用于简化Activity中视图的绑定
 */
public class DeviceListActivity_ViewBinding implements Unbinder {
  private DeviceListActivity target;

  private View tvActivityRightView;

  public DeviceListActivity_ViewBinding(DeviceListActivity target) {
    // Uses the window's decor view as the root, so both IDs must be in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceListActivity_ViewBinding(final DeviceListActivity target, View source) {
    this.target = target;

    View view;
    target.mRvDeviceList = Utils.findRequiredViewAsType(source, R.id.rv_device_list, "field 'mRvDeviceList'", RecyclerView.class);
    // The description string names the field and method in the error thrown when the view is
    // missing.
    view = Utils.findRequiredView(source, R.id.tv_activity_right, "field 'tvTitleRight' and method 'onViewClicked'");
    target.tvTitleRight = Utils.castView(view, R.id.tv_activity_right, "field 'tvTitleRight'", TextView.class);
    tvActivityRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceListActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvDeviceList = null;
    target.tvTitleRight = null;

    tvActivityRightView.setOnClickListener(null);
    tvActivityRightView = null;
  }
}
