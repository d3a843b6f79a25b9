/*
 * Attaches click listeners to the join and cancel views of SleepTravelActivity, and both forward
 * to onViewClicked(View). The activity has no bound fields, so only the two views are stored here,
 * to let unbind detach their listeners. unbind clears the target reference first, so a second call
 * throws.
 */
package com.dorrebex.mh.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;

public class SleepTravelActivity_ViewBinding implements Unbinder {
  private SleepTravelActivity target;

  private View viewAbJoin;

  private View viewAbCancel;

  public SleepTravelActivity_ViewBinding(SleepTravelActivity target) {
    // Uses the window's decor view as the lookup root; both ids must be present in the inflated
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public SleepTravelActivity_ViewBinding(final SleepTravelActivity target, View source) {
    this.target = target;

    View view;
    // Both ids share one handler, and passing the clicked view lets the activity's switch tell
    // them apart by id.
    view = Utils.findRequiredView(source, R.id.ab_join, "method 'onViewClicked'");
    viewAbJoin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ab_cancel, "method 'onViewClicked'");
    viewAbCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SleepTravelActivity target = this.target;
    // Guards against a second unbind; no activity fields need clearing, so only the listeners
    // follow.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    viewAbJoin.setOnClickListener(null);
    viewAbJoin = null;
    viewAbCancel.setOnClickListener(null);
    viewAbCancel = null;
  }
}
