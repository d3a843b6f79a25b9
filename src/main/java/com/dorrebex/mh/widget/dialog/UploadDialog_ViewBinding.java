/*
 * Assigns UploadDialog's seven annotated view fields from views found by id in a source view. The
 * lookups are type-checked and fail when a view is missing or has another type. Unlike the debug
 * dialog's binding, it sets no click listeners. unbind nulls the fields and may run only once.
 */
package com.dorrebex.mh.widget.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;
import com.dorrebex.mh.widget.AppImageView;

public class UploadDialog_ViewBinding implements Unbinder {
  /**
   * Null after unbind marks the bindings as cleared.
   */
  private UploadDialog target;

  public UploadDialog_ViewBinding(UploadDialog target) {
    // The decor view is searched, so the dialog's content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public UploadDialog_ViewBinding(UploadDialog target, View source) {
    this.target = target;

    target.mTvSkip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'mTvSkip'", TextView.class);
    target.mAivCir1 = Utils.findRequiredViewAsType(source, R.id.aiv_cir1, "field 'mAivCir1'", AppImageView.class);
    target.mAivCir2 = Utils.findRequiredViewAsType(source, R.id.aiv_cir2, "field 'mAivCir2'", AppImageView.class);
    target.mAivCir3 = Utils.findRequiredViewAsType(source, R.id.aiv_cir3, "field 'mAivCir3'", AppImageView.class);
    target.mAivCir4 = Utils.findRequiredViewAsType(source, R.id.aiv_cir4, "field 'mAivCir4'", AppImageView.class);
    target.mTvPercent = Utils.findRequiredViewAsType(source, R.id.tv_percent, "field 'mTvPercent'", TextView.class);
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'mTvMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    UploadDialog target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSkip = null;
    target.mAivCir1 = null;
    target.mAivCir2 = null;
    target.mAivCir3 = null;
    target.mAivCir4 = null;
    target.mTvPercent = null;
    target.mTvMessage = null;
  }
}
