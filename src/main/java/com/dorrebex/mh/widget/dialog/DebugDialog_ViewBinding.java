/*
 * Connects DebugDialog's annotated fields to views looked up by id in a source view. It routes
 * clicks on tv_info and ab_jump to onViewClicked through debounced listeners. unbind undoes this
 * by clearing the fields and the two listeners, and it may run only once. The one-argument
 * constructor uses the dialog window's decor view as the source, so the content view must already
 * be set.
 */
package com.dorrebex.mh.widget.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;
import com.dorrebex.mh.widget.AppButton;

public class DebugDialog_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null here marks the bindings as cleared.
   */
  private DebugDialog target;

  /**
   * The clickable views are kept separately so unbind can still remove their listeners after the
   * target's fields are nulled.
   */
  private View tvInfoView;

  private View abJumpView;

  public DebugDialog_ViewBinding(DebugDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public DebugDialog_ViewBinding(final DebugDialog target, View source) {
    this.target = target;

    View view;
    // A required lookup fails if the id is absent, and the description names the field and method
    // for the error message; the same view is then cast to its field type.
    view = Utils.findRequiredView(source, R.id.tv_info, "field 'mTvInfo' and method 'onViewClicked'");
    target.mTvInfo = Utils.castView(view, R.id.tv_info, "field 'mTvInfo'", TextView.class);
    tvInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mCbLog = Utils.findRequiredViewAsType(source, R.id.cb_log, "field 'mCbLog'", CheckBox.class);
    target.mCbNet = Utils.findRequiredViewAsType(source, R.id.cb_net, "field 'mCbNet'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.ab_jump, "field 'mAbJump' and method 'onViewClicked'");
    target.mAbJump = Utils.castView(view, R.id.ab_jump, "field 'mAbJump'", AppButton.class);
    abJumpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DebugDialog target = this.target;
    // A second unbind is rejected instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvInfo = null;
    target.mCbLog = null;
    target.mCbNet = null;
    target.mAbJump = null;

    // Listeners are removed through the saved references, since the target's fields were already
    // set to null above.
    tvInfoView.setOnClickListener(null);
    tvInfoView = null;
    abJumpView.setOnClickListener(null);
    abJumpView = null;
  }
}
