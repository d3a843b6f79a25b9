/*
 * Wires MainActivity's three tab icons and its pager to the layout with ButterKnife. Each tab icon
 * is stored on the activity and also gets a debouncing click listener that forwards the tapped
 * view to onViewClicked(View); the pager is only stored. The binding keeps its own references to
 * the tab views so unbind can detach those listeners. Unbind may run only once.
 */
package com.dorrebex.mh.ui.activity;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;
import com.dorrebex.mh.widget.NoScrollViewpager;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * The tab views are held only so unbind can remove their click listeners.
   */
  private View tabOneView;

  private View tabThreeView;

  private View tabFiveView;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // The view is found once and used both as the activity's field and as the click source.
    view = Utils.findRequiredView(source, R.id.aiv_tab_one, "field 'aivTabOne' and method 'onViewClicked'");
    target.aivTabOne = Utils.castView(view, R.id.aiv_tab_one, "field 'aivTabOne'", AppCompatImageView.class);
    tabOneView = view;
    // Debounced, so a rapid double tap on a tab gives one call; the view argument lets the shared
    // handler tell the tabs apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_tab_three, "field 'aivTabThree' and method 'onViewClicked'");
    target.aivTabThree = Utils.castView(view, R.id.aiv_tab_three, "field 'aivTabThree'", AppCompatImageView.class);
    tabThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_tab_five, "field 'aivTabFive' and method 'onViewClicked'");
    target.aivTabFive = Utils.castView(view, R.id.aiv_tab_five, "field 'aivTabFive'", AppCompatImageView.class);
    tabFiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The pager is a plain field with no listener, so unbind only has to null it.
    target.vpMain = Utils.findRequiredViewAsType(source, R.id.vp_main, "field 'vpMain'", NoScrollViewpager.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aivTabOne = null;
    target.aivTabThree = null;
    target.aivTabFive = null;
    target.vpMain = null;

    // Clearing the listeners removes the anonymous listeners' hold on the activity.
    tabOneView.setOnClickListener(null);
    tabOneView = null;
    tabThreeView.setOnClickListener(null);
    tabThreeView = null;
    tabFiveView.setOnClickListener(null);
    tabFiveView = null;
  }
}
