/*
 * Connects PermissionActivity's ten view fields to views looked up by id and routes taps on the
 * location, storage, phone and next buttons to its single onViewClicked(View) handler. Each button
 * is looked up once, cast to AppButton for its field, and also kept in a private field so unbind
 * can remove its listener. unbind clears the activity's fields and the listeners, and it can run
 * only once.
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

public class PermissionActivity_ViewBinding implements Unbinder {
  private PermissionActivity target;

  /**
   * Private references to the four clickable views; unbind still needs them after the activity's
   * own fields have been cleared.
   */
  private View viewLocation;

  private View viewStorage;

  private View viewPhone;

  private View viewNext;

  /**
   * Looks up views from the activity's decor view, so it must be created after the content view is
   * set.
   */
  public PermissionActivity_ViewBinding(PermissionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PermissionActivity_ViewBinding(final PermissionActivity target, View source) {
    this.target = target;

    View view;
    target.mTvLocationContent = Utils.findRequiredViewAsType(source, R.id.tv_location_content, "field 'mTvLocationContent'", TextView.class);
    // The button is looked up once and then cast for the field, so the same view serves both the
    // field and the click listener.
    view = Utils.findRequiredView(source, R.id.ab_location, "field 'mAbLocation' and method 'onViewClicked'");
    target.mAbLocation = Utils.castView(view, R.id.ab_location, "field 'mAbLocation'", AppButton.class);
    viewLocation = view;
    // The tapped view is passed through so onViewClicked can switch on its id. The debouncing
    // listener drops rapid repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked(source);
      }
    });
    target.mAivTickLocation = Utils.findRequiredViewAsType(source, R.id.aiv_tick_location, "field 'mAivTickLocation'", AppImageView.class);
    target.mTvStorageContent = Utils.findRequiredViewAsType(source, R.id.tv_storage_content, "field 'mTvStorageContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ab_storage, "field 'mAbStorage' and method 'onViewClicked'");
    target.mAbStorage = Utils.castView(view, R.id.ab_storage, "field 'mAbStorage'", AppButton.class);
    viewStorage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked(source);
      }
    });
    target.mAivTickStorage = Utils.findRequiredViewAsType(source, R.id.aiv_tick_storage, "field 'mAivTickStorage'", AppImageView.class);
    target.mTvPhoneContent = Utils.findRequiredViewAsType(source, R.id.tv_phone_content, "field 'mTvPhoneContent'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ab_phone, "field 'mAbPhone' and method 'onViewClicked'");
    target.mAbPhone = Utils.castView(view, R.id.ab_phone, "field 'mAbPhone'", AppButton.class);
    viewPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked(source);
      }
    });
    target.mAivTickPhone = Utils.findRequiredViewAsType(source, R.id.aiv_tick_phone, "field 'mAivTickPhone'", AppImageView.class);
    // The next button shares the same handler, which may call itself again with one of the
    // permission buttons.
    view = Utils.findRequiredView(source, R.id.ab_next, "field 'mAbNext' and method 'onViewClicked'");
    target.mAbNext = Utils.castView(view, R.id.ab_next, "field 'mAbNext'", AppButton.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked(source);
      }
    });
  }

  @Override
  public void unbind() {
    PermissionActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLocationContent = null;
    target.mAbLocation = null;
    target.mAivTickLocation = null;
    target.mTvStorageContent = null;
    target.mAbStorage = null;
    target.mAivTickStorage = null;
    target.mTvPhoneContent = null;
    target.mAbPhone = null;
    target.mAivTickPhone = null;
    target.mAbNext = null;

    // Listeners are removed so the views no longer reach the activity through their click
    // callbacks.
    viewLocation.setOnClickListener(null);
    viewLocation = null;
    viewStorage.setOnClickListener(null);
    viewStorage = null;
    viewPhone.setOnClickListener(null);
    viewPhone = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
