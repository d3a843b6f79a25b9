/*
 * Connects UserInfoActivity to its layout: each required view is looked up by id in the source
 * view, cast and stored in the activity's field. Sex, birthday, height, weight, the right title
 * text and the save button each get a DebouncingOnClickListener that forwards to onViewClicked.
 * The views carrying listeners are kept here so unbind can detach the listeners and clear every
 * reference.
 */
package com.dorrebex.mh.ui.activity;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;

/**
 * Holds the activity only until unbind sets target to null.
 */
public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  private View tvSexView;

  private View tvBirthdayView;

  private View tvHeightView;

  private View tvWeightView;

  private View tvActivityRightView;

  private View saveInfoView;

  public UserInfoActivity_ViewBinding(UserInfoActivity activity) {
    // With no source given, the window's decor view is the root for every lookup.
    this(activity, activity.getWindow().getDecorView());
  }

  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    target.aivActivityRight = Utils.findRequiredViewAsType(source, R.id.aiv_activity_right, "field 'aivActivityRight'", AppCompatImageView.class);
    target.etNick = Utils.findRequiredViewAsType(source, R.id.et_nick, "field 'etNick'", EditText.class);
    View view;
    // The description string names the field and method, and appears in the error raised if the id
    // is missing from the layout.
    view = Utils.findRequiredView(source, R.id.tv_sex, "field 'tvSex' and method 'onViewClicked'");
    target.tvSex = Utils.castView(view, R.id.tv_sex, "field 'tvSex'", TextView.class);
    tvSexView = view;
    // The debouncing base drops rapid repeat taps, so a double tap does not submit twice or open
    // two pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_birthday, "field 'tvBirthday' and method 'onViewClicked'");
    target.tvBirthday = Utils.castView(view, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
    tvBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_height, "field 'tvHeight' and method 'onViewClicked'");
    target.tvHeight = Utils.castView(view, R.id.tv_height, "field 'tvHeight'", TextView.class);
    tvHeightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_weight, "field 'tvWeight' and method 'onViewClicked'");
    target.tvWeight = Utils.castView(view, R.id.tv_weight, "field 'tvWeight'", TextView.class);
    tvWeightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_activity_right, "field 'tvActivityRight' and method 'onViewClicked'");
    target.tvActivityRight = Utils.castView(view, R.id.tv_activity_right, "field 'tvActivityRight'", TextView.class);
    tvActivityRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The save button is wired for clicks only, with no field in the activity, so only this class
    // keeps a reference to it.
    view = Utils.findRequiredView(source, R.id.tv_save_info, "method 'onViewClicked'");
    saveInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aivActivityRight = null;
    target.etNick = null;
    target.tvSex = null;
    target.tvBirthday = null;
    target.tvHeight = null;
    target.tvWeight = null;
    target.tvActivityRight = null;

    // Detaching each listener stops the views from keeping a reference to the activity through the
    // forwarding closures.
    tvSexView.setOnClickListener(null);
    tvSexView = null;
    tvBirthdayView.setOnClickListener(null);
    tvBirthdayView = null;
    tvHeightView.setOnClickListener(null);
    tvHeightView = null;
    tvWeightView.setOnClickListener(null);
    tvWeightView = null;
    tvActivityRightView.setOnClickListener(null);
    tvActivityRightView = null;
    saveInfoView.setOnClickListener(null);
    saveInfoView = null;
  }
}
