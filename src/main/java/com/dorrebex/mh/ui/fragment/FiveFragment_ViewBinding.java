/*
 * Connects FiveFragment to its inflated layout. The constructor looks up each required view by id
 * under source, casts it and stores it in the fragment's fields, and for twelve clickable ids
 * installs a DebouncingOnClickListener that forwards the clicked view to onViewClicked. Each
 * clickable view is also kept in a private field here so unbind can later remove its listener.
 * unbind nulls the fragment's view fields, detaches every listener and drops the target, and a
 * second call throws IllegalStateException.
 */
package com.dorrebex.mh.ui.fragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;
import com.dorrebex.mh.widget.AppButton;

public class FiveFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private FiveFragment target;

  /**
   * Clickable views kept only so unbind can clear their listeners; each is assigned once in the
   * constructor.
   */
  private View view2131296270;

  private View view2131296582;

  private View view2131296491;

  private View view2131296495;

  private View view2131296490;

  private View view2131296494;

  private View view2131296771;

  private View view2131296786;

  private View view2131296796;

  private View view2131296518;

  private View view2131296389;

  private View view2131296377;

  public FiveFragment_ViewBinding(final FiveFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is absent from the layout or
    // the view has another type, naming the field in the message.
    target.aivAppUpdate = Utils.findRequiredViewAsType(source, R.id.aiv_app_update, "field 'aivAppUpdate'", AppCompatImageView.class);
    target.mTvDeviceState = Utils.findRequiredViewAsType(source, R.id.tv_device_state, "field 'mTvDeviceState'", TextView.class);
    target.mAivPillow = Utils.findRequiredViewAsType(source, R.id.aiv_pillow, "field 'mAivPillow'", AppCompatImageView.class);
    target.mTvDeviceId = Utils.findRequiredViewAsType(source, R.id.tv_device_id, "field 'mTvDeviceId'", TextView.class);
    target.mAivAround = Utils.findRequiredViewAsType(source, R.id.aiv_around, "field 'mAivAround'", AppCompatImageView.class);
    target.mTvBt = Utils.findRequiredViewAsType(source, R.id.tv_bt, "field 'mTvBt'", TextView.class);
    target.mTvNewVersion = Utils.findRequiredViewAsType(source, R.id.tv_new_version, "field 'mTvNewVersion'", TextView.class);
    target.mllUpdate = Utils.findRequiredViewAsType(source, R.id.ll_update, "field 'mllUpdate'", LinearLayout.class);
    target.mTvTravelStatus = Utils.findRequiredViewAsType(source, R.id.tv_travel_status, "field 'mTvTravelStatus'", TextView.class);
    // ab_travel and rl_shock are both stored in a fragment field and given a click listener, so
    // each is found once and then cast.
    view = Utils.findRequiredView(source, R.id.ab_travel, "field 'mAbTravel' and method 'onViewClicked'");
    target.mAbTravel = Utils.castView(view, R.id.ab_travel, "field 'mAbTravel'", AppButton.class);
    view2131296270 = view;
    // DebouncingOnClickListener drops clicks that arrive before its posted re-enable has run,
    // which keeps a fast double tap from running onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlTravelStatus = Utils.findRequiredViewAsType(source, R.id.ll_travel_status, "field 'mLlTravelStatus'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_shock, "field 'mRlShock' and method 'onViewClicked'");
    target.mRlShock = Utils.castView(view, R.id.rl_shock, "field 'mRlShock'", RelativeLayout.class);
    view2131296582 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining ids only need a click handler; the fragment keeps no field for them.
    view = Utils.findRequiredView(source, R.id.layout_account_bind, "method 'onViewClicked'");
    view2131296491 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_help, "method 'onViewClicked'");
    view2131296495 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_about, "method 'onViewClicked'");
    view2131296490 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_feedback, "method 'onViewClicked'");
    view2131296494 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_log_out, "method 'onViewClicked'");
    view2131296771 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_qrcode, "method 'onViewClicked'");
    view2131296786 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_scan_qrcode, "method 'onViewClicked'");
    view2131296796 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_device_bt, "method 'onViewClicked'");
    view2131296518 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_update, "method 'onViewClicked'");
    view2131296389 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_cancel, "method 'onViewClicked'");
    view2131296377 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FiveFragment target = this.target;
    // Guard against a second unbind; target is cleared before anything else so the guard trips on
    // any repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null and must not be used until a new binding is
    // made.
    target.aivAppUpdate = null;
    target.mTvDeviceState = null;
    target.mAivPillow = null;
    target.mTvDeviceId = null;
    target.mAivAround = null;
    target.mTvBt = null;
    target.mTvNewVersion = null;
    target.mllUpdate = null;
    target.mTvTravelStatus = null;
    target.mAbTravel = null;
    target.mLlTravelStatus = null;
    target.mRlShock = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold the
    // anonymous listeners that reference the fragment.
    view2131296270.setOnClickListener(null);
    view2131296270 = null;
    view2131296582.setOnClickListener(null);
    view2131296582 = null;
    view2131296491.setOnClickListener(null);
    view2131296491 = null;
    view2131296495.setOnClickListener(null);
    view2131296495 = null;
    view2131296490.setOnClickListener(null);
    view2131296490 = null;
    view2131296494.setOnClickListener(null);
    view2131296494 = null;
    view2131296771.setOnClickListener(null);
    view2131296771 = null;
    view2131296786.setOnClickListener(null);
    view2131296786 = null;
    view2131296796.setOnClickListener(null);
    view2131296796 = null;
    view2131296518.setOnClickListener(null);
    view2131296518 = null;
    view2131296389.setOnClickListener(null);
    view2131296389 = null;
    view2131296377.setOnClickListener(null);
    view2131296377 = null;
  }
}
