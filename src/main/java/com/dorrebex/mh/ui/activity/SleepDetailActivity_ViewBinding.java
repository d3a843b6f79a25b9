/*
 * Connects a SleepDetailActivity to its layout and undoes that link in unbind. The two-argument
 * constructor looks up each required id under the given root view, casts the result to the
 * declared widget type and stores it in the activity's field. For the skip text and the bottom
 * button it also stores the view locally and attaches a listener that forwards clicks to
 * onViewClicked(View). unbind may run only once: it clears the target reference first, then nulls
 * every field and detaches both listeners.
 */
package com.dorrebex.mh.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;
import com.dorrebex.mh.widget.AppButton;

public class SleepDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity being bound; unbind sets it to null, and that null is how a second unbind
   * call is detected.
   */
  private SleepDetailActivity target;

  /**
   * Kept only so that unbind can remove this view's click listener after the matching field on the
   * activity has been nulled.
   */
  private View viewTvSkip;

  private View viewBtBottom;

  /**
   * Uses the window's decor view as the lookup root, so the content layout must already be set;
   * any required id that cannot be found makes the lookup fail.
   */
  public SleepDetailActivity_ViewBinding(SleepDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SleepDetailActivity_ViewBinding(final SleepDetailActivity target, View source) {
    this.target = target;

    target.mPbTop = Utils.findRequiredViewAsType(source, R.id.pb_top, "field 'mPbTop'", ProgressBar.class);
    target.mLlTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'mLlTop'", LinearLayout.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'mTvSubTitle'", TextView.class);
    target.mTvSnoreCount = Utils.findRequiredViewAsType(source, R.id.tv_snore_count, "field 'mTvSnoreCount'", TextView.class);
    target.mTvAvgSnoreCountTitle = Utils.findRequiredViewAsType(source, R.id.tv_avg_snore_count_title, "field 'mTvAvgSnoreCountTitle'", TextView.class);
    target.mTvAvgSnoreCount = Utils.findRequiredViewAsType(source, R.id.tv_avg_snore_count, "field 'mTvAvgSnoreCount'", TextView.class);
    target.mTvInterruptCountTitle = Utils.findRequiredViewAsType(source, R.id.tv_interrupt_count_title, "field 'mTvInterruptCountTitle'", TextView.class);
    target.mTvInterruptCount = Utils.findRequiredViewAsType(source, R.id.tv_interrupt_count, "field 'mTvInterruptCount'", TextView.class);
    target.mTvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'mTvScore'", TextView.class);
    View view;
    // The view is found once and then cast separately, because it serves both as the mTvSkip field
    // and as the host of the click listener; the description string names both uses for the error
    // message.
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'mTvSkip' and method 'onViewClicked'");
    target.mTvSkip = Utils.castView(view, R.id.tv_skip, "field 'mTvSkip'", TextView.class);
    viewTvSkip = view;
    // The clicked view is passed through as p0, so the activity can tell the skip text and the
    // bottom button apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_bottom, "field 'mBtBottom' and method 'onViewClicked'");
    target.mBtBottom = Utils.castView(view, R.id.bt_bottom, "field 'mBtBottom'", AppButton.class);
    viewBtBottom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRgLevel = Utils.findRequiredViewAsType(source, R.id.rg_level, "field 'mRgLevel'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    SleepDetailActivity target = this.target;
    // Guards against a second unbind, which would otherwise call methods on views that have
    // already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPbTop = null;
    target.mLlTop = null;
    target.mTvTitle = null;
    target.mTvSubTitle = null;
    target.mTvSnoreCount = null;
    target.mTvAvgSnoreCountTitle = null;
    target.mTvAvgSnoreCount = null;
    target.mTvInterruptCountTitle = null;
    target.mTvInterruptCount = null;
    target.mTvScore = null;
    target.mTvSkip = null;
    target.mTvTip = null;
    target.mBtBottom = null;
    target.mRgLevel = null;

    // Removing the listeners through the stored references breaks the chain from each view to the
    // anonymous listener that captured the activity.
    viewTvSkip.setOnClickListener(null);
    viewTvSkip = null;
    viewBtBottom.setOnClickListener(null);
    viewBtBottom = null;
  }
}
