/*
 * Connects ScanQRCodeActivity to its layout with ButterKnife. It finds the required scanner and
 * title-text views, casts them into the activity's fields, and sends debounced clicks on the title
 * text to onViewClicked. unbind reverses all of this, and it may be called only once.
 */
package com.dorrebex.mh.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dorrebex.mh.R;

public class ScanQRCodeActivity_ViewBinding implements Unbinder {
  private ScanQRCodeActivity target;

  private View tvActivityRightView;

  /**
   * With no source view given, views are looked up from the window's decor view, which contains
   * the whole activity layout.
   */
  public ScanQRCodeActivity_ViewBinding(ScanQRCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ScanQRCodeActivity_ViewBinding(final ScanQRCodeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the description names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_activity_right, "field 'mTvActivityRight' and method 'onViewClicked'");
    target.mTvActivityRight = Utils.castView(view, R.id.tv_activity_right, "field 'mTvActivityRight'", TextView.class);
    // The view is kept so unbind can detach its click listener later.
    tvActivityRightView = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so one burst of taps opens the gallery
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mDbvView = Utils.findRequiredViewAsType(source, R.id.dbv_view, "field 'mDbvView'", DecoratedBarcodeView.class);
  }

  @Override
  public void unbind() {
    ScanQRCodeActivity target = this.target;
    // A second unbind has no target left and throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvActivityRight = null;
    target.mDbvView = null;

    tvActivityRightView.setOnClickListener(null);
    tvActivityRightView = null;
  }
}
