/*
 * Connects TravelCompleteActivity's seven annotated fields and four clickable views to the layout,
 * and disconnects them. The constructor finds each view by id, casts the field-bound ones to their
 * declared types, and gives each clickable view a debouncing listener. Every listener passes the
 * clicked view to onViewClicked, which switches on its id. unbind nulls the fields and removes all
 * four listeners.
 */
package com.dorrebex.mh.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;
import com.dorrebex.mh.widget.AppButton;
import com.dorrebex.mh.widget.AppImageView;
import com.dorrebex.mh.widget.drop.DrawerLayout;

public class TravelCompleteActivity_ViewBinding implements Unbinder {
  private TravelCompleteActivity target;

  /**
   * The clickable views are kept here because only bt_bob also has a field on the activity.
   * aiv_close, tv_save_qrcode and bt_start can only be reached through these references when
   * unbinding.
   */
  private View view2131296375;
  private View view2131296319;
  private View view2131296795;
  private View view2131296384;

  public TravelCompleteActivity_ViewBinding(TravelCompleteActivity target) {
    // Lookups start from the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public TravelCompleteActivity_ViewBinding(final TravelCompleteActivity target, View source) {
    this.target = target;

    View view;
    target.mTvSleepTime = Utils.findRequiredViewAsType(source, R.id.tv_sleep_time, "field 'mTvSleepTime'", TextView.class);
    target.mTvSnoreCount = Utils.findRequiredViewAsType(source, R.id.tv_snore_count, "field 'mTvSnoreCount'", TextView.class);
    target.mTvInterruptCount = Utils.findRequiredViewAsType(source, R.id.tv_interrupt_count, "field 'mTvInterruptCount'", TextView.class);
    target.mTvScoreTimes = Utils.findRequiredViewAsType(source, R.id.tv_score_times, "field 'mTvScoreTimes'", TextView.class);
    // bt_bob is both a bound field and a click target, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.bt_bob, "field 'mBtBob' and method 'onViewClicked'");
    target.mBtBob = Utils.castView(view, R.id.bt_bob, "field 'mBtBob'", AppButton.class);
    view2131296375 = view;
    // The debouncing listener drops repeat clicks until it re-enables itself, so a quick double
    // tap does not toggle the panel twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mAivQrcode = Utils.findRequiredViewAsType(source, R.id.aiv_qrcode, "field 'mAivQrcode'", AppImageView.class);
    target.mDlRoot = Utils.findRequiredViewAsType(source, R.id.dl_root, "field 'mDlRoot'", DrawerLayout.class);
    // This view has no activity field; it is looked up only to attach the click listener.
    view = Utils.findRequiredView(source, R.id.aiv_close, "method 'onViewClicked'");
    view2131296319 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save_qrcode, "method 'onViewClicked'");
    view2131296795 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_start, "method 'onViewClicked'");
    view2131296384 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TravelCompleteActivity target = this.target;
    // Calling unbind twice throws instead of nulling already cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSleepTime = null;
    target.mTvSnoreCount = null;
    target.mTvInterruptCount = null;
    target.mTvScoreTimes = null;
    target.mBtBob = null;
    target.mAivQrcode = null;
    target.mDlRoot = null;

    // Listeners are removed so the views no longer hold the activity through their callbacks.
    view2131296375.setOnClickListener(null);
    view2131296375 = null;
    view2131296319.setOnClickListener(null);
    view2131296319 = null;
    view2131296795.setOnClickListener(null);
    view2131296795 = null;
    view2131296384.setOnClickListener(null);
    view2131296384 = null;
  }
}
