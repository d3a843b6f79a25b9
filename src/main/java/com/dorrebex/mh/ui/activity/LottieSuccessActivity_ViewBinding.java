/*
 * Binds LottieSuccessActivity's three views by id into its fields and clears them on unbind; no
 * click handlers are attached, so unbind only nulls fields.
 */
package com.dorrebex.mh.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.dorrebex.mh.R;

public class LottieSuccessActivity_ViewBinding implements Unbinder {
  private LottieSuccessActivity target;

  public LottieSuccessActivity_ViewBinding(LottieSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LottieSuccessActivity_ViewBinding(LottieSuccessActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has a different class.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", FrameLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mLav = Utils.findRequiredViewAsType(source, R.id.lav, "field 'mLav'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    LottieSuccessActivity target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mTvTitle = null;
    target.mLav = null;
  }
}
