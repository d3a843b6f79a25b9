/*
 * Connects ShockAdjustActivity to its layout with ButterKnife. It finds seven required views and
 * casts them into the activity's fields, and it sends debounced clicks on the confirm button to
 * onViewClicked. unbind clears those fields and the listener, and it can run only once.
 */
package com.dorrebex.mh.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;
import com.dorrebex.mh.widget.AppButton;
import com.dorrebex.mh.widget.CommonToggleView;
import com.dorrebex.mh.widget.DragProgressView;

public class ShockAdjustActivity_ViewBinding implements Unbinder {
  private ShockAdjustActivity target;

  private View tvSureView;

  /**
   * With no source view given, views are looked up from the window's decor view, so the whole
   * layout is searched.
   */
  public ShockAdjustActivity_ViewBinding(ShockAdjustActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShockAdjustActivity_ViewBinding(final ShockAdjustActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType call throws if its id is missing or the view has the wrong type,
    // so a layout that lacks any of these views fails at bind time.
    target.mDragProgressView = Utils.findRequiredViewAsType(source, R.id.dpv, "field 'mDragProgressView'", DragProgressView.class);
    target.mSnoreToggle = Utils.findRequiredViewAsType(source, R.id.ctv, "field 'mSnoreToggle'", CommonToggleView.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    target.mTvShockNum = Utils.findRequiredViewAsType(source, R.id.tv_shock_num, "field 'mTvShockNum'", TextView.class);
    target.mTvShockLevel = Utils.findRequiredViewAsType(source, R.id.tv_shock_level, "field 'mTvShockLevel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'mTvSure' and method 'onViewClicked'");
    target.mTvSure = Utils.castView(view, R.id.tv_sure, "field 'mTvSure'", AppButton.class);
    // Only the confirm button is kept, because it is the only view with a listener that unbind
    // must detach.
    tvSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through because onViewClicked switches on its id.
        target.onViewClicked(p0);
      }
    });
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ShockAdjustActivity target = this.target;
    // Unbinding twice throws, since the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDragProgressView = null;
    target.mSnoreToggle = null;
    target.mTvTip = null;
    target.mTvShockNum = null;
    target.mTvShockLevel = null;
    target.mTvSure = null;
    target.mRoot = null;

    // Detaching the listener stops a late click from reaching an activity whose fields are now
    // null.
    tvSureView.setOnClickListener(null);
    tvSureView = null;
  }
}
