/*
 * Binds GuideFragment's image, title, content and start-button views from source by id, and routes
 * start-button clicks through a DebouncingOnClickListener to onViewClicked. unbind nulls those
 * fields, removes the listener and throws IllegalStateException if called a second time.
 */
package com.dorrebex.mh.ui.fragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;

public class GuideFragment_ViewBinding implements Unbinder {
  private GuideFragment target;

  private View view2131296815;

  public GuideFragment_ViewBinding(final GuideFragment target, View source) {
    this.target = target;

    target.mAivTop = Utils.findRequiredViewAsType(source, R.id.aiv_top, "field 'mAivTop'", AppCompatImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    View view;
    // The start button is looked up once, cast to TextView for the field, and also kept in
    // view2131296815 so unbind can clear its listener.
    target.tvStartUse = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_start_use, "field 'tvStartUse' and method 'onViewClicked'"), R.id.tv_start_use, "field 'tvStartUse'", TextView.class);
    view2131296815 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    GuideFragment target = this.target;
    // target is nulled right after this check, so any later unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAivTop = null;
    target.mTvTitle = null;
    target.mTvContent = null;
    target.tvStartUse = null;

    // Removing the listener drops its reference to the fragment before the view reference is
    // released.
    view2131296815.setOnClickListener(null);
    view2131296815 = null;
  }
}
