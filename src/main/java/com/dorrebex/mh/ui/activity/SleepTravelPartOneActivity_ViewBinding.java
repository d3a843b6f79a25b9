/*
 * Fills the seven view fields of SleepTravelPartOneActivity and connects six clickable ids to its
 * onViewClicked(View). bt_start and aiv_activity_back are both fields and click targets, so each
 * is found once, cast into its field and kept for unbind. fl_drag, bt_got_it, bt_start_sub and
 * tv_skip get listeners but no fields, and bt_travel_detail is a field with no listener. unbind
 * clears the target first, then the fields, then the six listeners.
 */
package com.dorrebex.mh.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;
import com.dorrebex.mh.widget.AppButton;
import com.dorrebex.mh.widget.AppImageView;
import com.dorrebex.mh.widget.RingLinearLayout;
import com.dorrebex.mh.widget.drop.DrawerLayout;

public class SleepTravelPartOneActivity_ViewBinding implements Unbinder {
  private SleepTravelPartOneActivity target;

  /**
   * Each stored view exists only so that unbind can remove its listener; several of these ids have
   * no field on the activity.
   */
  private View viewBtStart;

  private View viewAivActivityBack;

  private View viewFlDrag;

  private View viewBtGotIt;

  private View viewBtStartSub;

  private View viewTvSkip;

  public SleepTravelPartOneActivity_ViewBinding(SleepTravelPartOneActivity target) {
    // Uses the window's decor view as the root, so every required id must be in the layout that is
    // already set.
    this(target, target.getWindow().getDecorView());
  }

  public SleepTravelPartOneActivity_ViewBinding(final SleepTravelPartOneActivity target,
      View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so an error for a missing id reports
    // both uses.
    view = Utils.findRequiredView(source, R.id.bt_start, "field 'mBtStart' and method 'onViewClicked'");
    target.mBtStart = Utils.castView(view, R.id.bt_start, "field 'mBtStart'", AppButton.class);
    viewBtStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound without a listener, because bt_travel_detail is not among the activity's click ids.
    target.mBtTravelDetail = Utils.findRequiredViewAsType(source, R.id.bt_travel_detail, "field 'mBtTravelDetail'", AppButton.class);
    target.mLlFirst = Utils.findRequiredViewAsType(source, R.id.ll_first, "field 'mLlFirst'", DrawerLayout.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", RingLinearLayout.class);
    target.mVgSecond = Utils.findRequiredViewAsType(source, R.id.vg_second, "field 'mVgSecond'", LinearLayout.class);
    target.mAivDrag = Utils.findRequiredViewAsType(source, R.id.aiv_drag, "field 'mAivDrag'", AppImageView.class);
    // The activity's field is named mAivBack while the id is aiv_activity_back; the cast uses the
    // id and the field type AppImageView.
    view = Utils.findRequiredView(source, R.id.aiv_activity_back, "field 'mAivBack' and method 'onViewClicked'");
    target.mAivBack = Utils.castView(view, R.id.aiv_activity_back, "field 'mAivBack'", AppImageView.class);
    viewAivActivityBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Listener-only ids: the view is looked up, stored for unbind and wired, and no cast is
    // needed.
    view = Utils.findRequiredView(source, R.id.fl_drag, "method 'onViewClicked'");
    viewFlDrag = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_got_it, "method 'onViewClicked'");
    viewBtGotIt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_start_sub, "method 'onViewClicked'");
    viewBtStartSub = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_skip, "method 'onViewClicked'");
    viewTvSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener forwards the clicked view, and the activity's switch picks the action by
        // its id.
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SleepTravelPartOneActivity target = this.target;
    // A second unbind finds target null and throws before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtStart = null;
    target.mBtTravelDetail = null;
    target.mLlFirst = null;
    target.mRoot = null;
    target.mVgSecond = null;
    target.mAivDrag = null;
    target.mAivBack = null;

    // Removing each listener breaks the link from the view to the anonymous listener that captured
    // the activity.
    viewBtStart.setOnClickListener(null);
    viewBtStart = null;
    viewAivActivityBack.setOnClickListener(null);
    viewAivActivityBack = null;
    viewFlDrag.setOnClickListener(null);
    viewFlDrag = null;
    viewBtGotIt.setOnClickListener(null);
    viewBtGotIt = null;
    viewBtStartSub.setOnClickListener(null);
    viewBtStartSub = null;
    viewTvSkip.setOnClickListener(null);
    viewTvSkip = null;
  }
}
