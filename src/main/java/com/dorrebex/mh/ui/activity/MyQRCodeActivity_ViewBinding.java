/*
 * Connects MyQRCodeActivity's image and card fields and its save-button click handler to views
 * looked up by id, and undoes all of it in unbind. The one-argument constructor searches the
 * activity's decor view.
 */
package com.dorrebex.mh.ui.activity;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;

public class MyQRCodeActivity_ViewBinding implements Unbinder {
  private MyQRCodeActivity target;

  /**
   * Kept so unbind can detach the click listener from the save button after the activity's fields
   * are cleared.
   */
  private View viewSaveQrcode;

  public MyQRCodeActivity_ViewBinding(MyQRCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyQRCodeActivity_ViewBinding(final MyQRCodeActivity target, View source) {
    this.target = target;

    View view;
    target.mAivQrcode = Utils.findRequiredViewAsType(source, R.id.aiv_qrcode, "field 'mAivQrcode'", AppCompatImageView.class);
    target.mLlCard = Utils.findRequiredViewAsType(source, R.id.ll_card, "field 'mLlCard'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_save_qrcode, "method 'onViewClicked'");
    viewSaveQrcode = view;
    // A debouncing listener drops rapid repeated taps before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View source) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MyQRCodeActivity target = this.target;
    // target is nulled on the first call, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAivQrcode = null;
    target.mLlCard = null;

    viewSaveQrcode.setOnClickListener(null);
    viewSaveQrcode = null;
  }
}
