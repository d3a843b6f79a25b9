/*
 * Binds CommonSuccessActivity's image and text fields to views found under a root view, or under
 * the window's decor view when none is given, and nulls both in unbind; no click listeners are
 * set.
 */
package com.dorrebex.mh.ui.activity;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;

public class CommonSuccessActivity_ViewBinding implements Unbinder {
  private CommonSuccessActivity target;

  public CommonSuccessActivity_ViewBinding(CommonSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CommonSuccessActivity_ViewBinding(CommonSuccessActivity target, View source) {
    this.target = target;

    target.aicSuccessImage = Utils.findRequiredViewAsType(source, R.id.aic_success_image, "field 'aicSuccessImage'", AppCompatImageView.class);
    target.tvSuccessText = Utils.findRequiredViewAsType(source, R.id.tv_success_text, "field 'tvSuccessText'", TextView.class);
  }

  @Override
  public void unbind() {
    CommonSuccessActivity target = this.target;
    // unbind may run once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aicSuccessImage = null;
    target.tvSuccessText = null;
  }
}
