/*
 * Connects StatementActivity's annotated fields and its click handler to views in the layout, and
 * disconnects them again. The constructor finds each view by id and casts it to the field type. It
 * then gives the close icon a debouncing click listener that calls onViewClicked. unbind nulls the
 * fields and removes that listener.
 */
package com.dorrebex.mh.ui.activity;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;

public class StatementActivity_ViewBinding implements Unbinder {
  private StatementActivity target;

  /**
   * Kept here so unbind can still reach the icon after the activity's field has been nulled.
   */
  private View view2131296298;

  public StatementActivity_ViewBinding(StatementActivity target) {
    // Views are searched from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public StatementActivity_ViewBinding(final StatementActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.aiv_activity_right, "field 'aivActivityRight' and method 'onViewClicked'");
    target.aivActivityRight = Utils.castView(view, R.id.aiv_activity_right, "field 'aivActivityRight'", AppCompatImageView.class);
    view2131296298 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.webViewStatement = Utils.findRequiredViewAsType(source, R.id.webView_statement, "field 'webViewStatement'", WebView.class);
    target.webLoadProgressBar = Utils.findRequiredViewAsType(source, R.id.web_load_progressBar, "field 'webLoadProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    StatementActivity target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aivActivityRight = null;
    target.webViewStatement = null;
    target.webLoadProgressBar = null;

    view2131296298.setOnClickListener(null);
    view2131296298 = null;
  }
}
