package com.dorrebex.mh.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.dorrebex.mh.R;
import com.dorrebex.mh.widget.AppButton;
import com.dorrebex.mh.widget.CommonToggleView;
import com.dorrebex.mh.widget.DragProgressView;

public class ShockAdjustActivity_ViewBinding implements Unbinder {
  private ShockAdjustActivity target;

  private View tvSureView;

  public ShockAdjustActivity_ViewBinding(ShockAdjustActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShockAdjustActivity_ViewBinding(final ShockAdjustActivity target, View source) {
    this.target = target;

    View view;
    target.mDragProgressView = b_2.a(source, R.id.dpv, "field 'mDragProgressView'", DragProgressView.class);
    target.mSnoreToggle = b_2.a(source, R.id.ctv, "field 'mSnoreToggle'", CommonToggleView.class);
    target.mTvTip = b_2.a(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    target.mTvShockNum = b_2.a(source, R.id.tv_shock_num, "field 'mTvShockNum'", TextView.class);
    target.mTvShockLevel = b_2.a(source, R.id.tv_shock_level, "field 'mTvShockLevel'", TextView.class);
    view = b_2.a(source, R.id.tv_sure, "field 'mTvSure' and method 'onViewClicked'");
    target.mTvSure = b_2.b(view, R.id.tv_sure, "field 'mTvSure'", AppButton.class);
    tvSureView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRoot = b_2.a(source, R.id.root, "field 'mRoot'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ShockAdjustActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDragProgressView = null;
    target.mSnoreToggle = null;
    target.mTvTip = null;
    target.mTvShockNum = null;
    target.mTvShockLevel = null;
    target.mTvSure = null;
    target.mRoot = null;

    tvSureView.setOnClickListener(null);
    tvSureView = null;
  }
}
