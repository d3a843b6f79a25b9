/*
 * Finds the progress bar and tip text in the given root and assigns them to the activity's fields.
 * Neither view gets a click listener, so unbind only clears the fields.
 */
package com.dorrebex.mh.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;
import com.dorrebex.mh.widget.TextProgressBarView;

/**
 * Class: DeviceUpdateActivity_ViewBinding<br>
 * Description: 自动生成的butterknife帮助类，用于简化Activity中视图的绑定
 */
public class DeviceUpdateActivity_ViewBinding implements Unbinder {
  private DeviceUpdateActivity target;

  public DeviceUpdateActivity_ViewBinding(DeviceUpdateActivity target) {
    // Uses the window's decor view as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceUpdateActivity_ViewBinding(DeviceUpdateActivity target, View source) {
    this.target = target;

    target.mTpvDeviceUpdate = Utils.findRequiredViewAsType(source, R.id.tpv_device_update, "field 'mTpvDeviceUpdate'", TextProgressBarView.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
  }

  @Override
  public void unbind() {
    DeviceUpdateActivity target = this.target;
    // Throws on a second unbind, since target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTpvDeviceUpdate = null;
    target.mTvTip = null;
  }
}
