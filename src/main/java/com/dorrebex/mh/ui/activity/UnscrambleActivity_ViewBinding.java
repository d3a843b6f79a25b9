/*
 * Connects UnscrambleActivity's root layout field and its close icon click to the layout, and
 * disconnects them. The constructor finds both views by id and gives the icon a debouncing
 * listener that calls onViewClicked. unbind nulls the field and removes the listener.
 */
package com.dorrebex.mh.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;

public class UnscrambleActivity_ViewBinding implements Unbinder {
  private UnscrambleActivity target;

  /**
   * The close icon has no field on the activity, so it is held here for unbind to reach.
   */
  private View view2131296319;

  public UnscrambleActivity_ViewBinding(UnscrambleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UnscrambleActivity_ViewBinding(final UnscrambleActivity target, View source) {
    this.target = target;

    View view;
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.aiv_close, "method 'onViewClicked'");
    view2131296319 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    UnscrambleActivity target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;

    view2131296319.setOnClickListener(null);
    view2131296319 = null;
  }
}
