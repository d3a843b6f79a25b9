/*
 * Binds MyFocusActivity's container and list views by id. Taps on the scan area go to its
 * no-argument onViewClicked through a debouncing listener. The scan view is kept here so unbind
 * can remove that listener; unbind nulls the activity's fields and throws if called a second time.
 */
package com.dorrebex.mh.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;

public class MyFocusActivity_ViewBinding implements Unbinder {
  private MyFocusActivity target;

  private View scanView;

  public MyFocusActivity_ViewBinding(MyFocusActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyFocusActivity_ViewBinding(final MyFocusActivity target, View source) {
    this.target = target;

    target.mLlMyFocus = Utils.findRequiredViewAsType(source, R.id.ll_my_focus, "field 'mLlMyFocus'", LinearLayout.class);
    target.mRvMyFocus = Utils.findRequiredViewAsType(source, R.id.rv_my_focus, "field 'mRvMyFocus'", RecyclerView.class);
    View view;
    // The scan area is click-only, so no activity field is set for it.
    view = Utils.findRequiredView(source, R.id.fl_to_scan, "method 'onViewClicked'");
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not passed on, since this handler takes no arguments.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MyFocusActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlMyFocus = null;
    target.mRvMyFocus = null;

    scanView.setOnClickListener(null);
    scanView = null;
  }
}
