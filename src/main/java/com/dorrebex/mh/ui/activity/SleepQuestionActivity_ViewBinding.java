/*
 * Binds SleepQuestionActivity's root, QR code and tip views to their fields, and attaches a
 * listener to tv_save_qrcode that calls the activity's no-argument onViewClicked. unbind may be
 * called only once: it drops the target reference, nulls the three fields and removes the one
 * listener.
 */
package com.dorrebex.mh.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;

public class SleepQuestionActivity_ViewBinding implements Unbinder {
  private SleepQuestionActivity target;

  private View viewTvSaveQrcode;

  /**
   * Looks up views under the window's decor view, so the activity's layout must be inflated first.
   */
  public SleepQuestionActivity_ViewBinding(SleepQuestionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SleepQuestionActivity_ViewBinding(final SleepQuestionActivity target, View source) {
    this.target = target;

    target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mLlRoot'", LinearLayout.class);
    target.mLlQrcode = Utils.findRequiredViewAsType(source, R.id.ll_qrcode, "field 'mLlQrcode'", LinearLayout.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    View view;
    // The activity has no field for this view, so it is kept only here, so that unbind can detach
    // its listener.
    view = Utils.findRequiredView(source, R.id.tv_save_qrcode, "method 'onViewClicked'");
    viewTvSaveQrcode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no parameter, so the clicked view is dropped.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SleepQuestionActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlRoot = null;
    target.mLlQrcode = null;
    target.mTvTip = null;

    viewTvSaveQrcode.setOnClickListener(null);
    viewTvSaveQrcode = null;
  }
}
