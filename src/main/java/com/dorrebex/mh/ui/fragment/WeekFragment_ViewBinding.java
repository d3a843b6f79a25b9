/*
 * Connects a WeekFragment to its inflated layout. The constructor looks up twenty views by id,
 * casts each one to its expected type and stores it in a field of the fragment. It then puts a
 * debounced click listener on seven marker views, and every one of them forwards to the fragment's
 * single onViewClicked handler. The marker views are kept in this object only so that unbind can
 * later remove their listeners. unbind must be called exactly once after construction: it clears
 * the fragment's fields and the listeners and drops the target, so a second call throws.
 */
package com.dorrebex.mh.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;
import com.dorrebex.mh.widget.chart.EvaluateChatView;
import com.dorrebex.mh.widget.chart.WeekSignChartView;
import com.dorrebex.mh.widget.chart.WeekSleepCycleChartView;
import com.dorrebex.mh.widget.chart.WeekSleepTimeChartView;

public class WeekFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards is how unbind detects that the
   * bindings were already cleared.
   */
  private WeekFragment target;

  /**
   * Kept only so unbind can remove this view's listener; the fragment has no field for it, and the
   * six fields below work the same way.
   */
  private View sleepTimeMarkView;

  private View sleepCycleMarkView;

  private View heartRateMarkView;

  private View breathRateMarkView;

  private View bodyMoveMarkView;

  private View snoreMarkView;

  private View sleepEvaluateMarkView;

  /**
   * source is the root view that is searched. findRequiredViewAsType fails if an id is absent or
   * the view has a different type, and the quoted text names the field in the error. A layout edit
   * that drops or retypes one of these ids therefore fails here, when binding, rather than later
   * in the fragment.
   */
  public WeekFragment_ViewBinding(final WeekFragment target, View source) {
    this.target = target;

    target.tvBestSleepDay = Utils.findRequiredViewAsType(source, R.id.tv_best_sleep_day, "field 'tvBestSleepDay'", TextView.class);
    target.ecvWeekFragment = Utils.findRequiredViewAsType(source, R.id.ecv_week_fragment, "field 'ecvWeekFragment'", EvaluateChatView.class);
    target.tvAvgScore = Utils.findRequiredViewAsType(source, R.id.tv_avg_score, "field 'tvAvgScore'", TextView.class);
    target.tvWorkDayScore = Utils.findRequiredViewAsType(source, R.id.tv_work_day_score, "field 'tvWorkDayScore'", TextView.class);
    target.tvWeekendScore = Utils.findRequiredViewAsType(source, R.id.tv_weekend_score, "field 'tvWeekendScore'", TextView.class);
    target.tvAvgSleepTime = Utils.findRequiredViewAsType(source, R.id.tv_avg_sleep_time, "field 'tvAvgSleepTime'", TextView.class);
    target.stcWeekFragment = Utils.findRequiredViewAsType(source, R.id.stc_week_fragment, "field 'stcWeekFragment'", WeekSleepTimeChartView.class);
    target.tvAvgSleepCycle = Utils.findRequiredViewAsType(source, R.id.tv_avg_sleep_cycle, "field 'tvAvgSleepCycle'", TextView.class);
    target.wccSleepCycle = Utils.findRequiredViewAsType(source, R.id.wcc_sleep_cycle, "field 'wccSleepCycle'", WeekSleepCycleChartView.class);
    target.tvAvgHeartRate = Utils.findRequiredViewAsType(source, R.id.tv_avg_heart_rate, "field 'tvAvgHeartRate'", TextView.class);
    target.wscHeartRate = Utils.findRequiredViewAsType(source, R.id.wsc_heart_rate, "field 'wscHeartRate'", WeekSignChartView.class);
    target.tvAvgBreathRate = Utils.findRequiredViewAsType(source, R.id.tv_avg_breath_rate, "field 'tvAvgBreathRate'", TextView.class);
    target.wscBreathRate = Utils.findRequiredViewAsType(source, R.id.wsc_breath_rate, "field 'wscBreathRate'", WeekSignChartView.class);
    target.tvAvgBodyMove = Utils.findRequiredViewAsType(source, R.id.tv_avg_body_move, "field 'tvAvgBodyMove'", TextView.class);
    target.tvAvgBodyRevolve = Utils.findRequiredViewAsType(source, R.id.tv_avg_body_revolve, "field 'tvAvgBodyRevolve'", TextView.class);
    target.wscBodyMove = Utils.findRequiredViewAsType(source, R.id.wsc_body_move, "field 'wscBodyMove'", WeekSignChartView.class);
    target.mTvAvgSnoreCount = Utils.findRequiredViewAsType(source, R.id.tv_avg_snore_count, "field 'mTvAvgSnoreCount'", TextView.class);
    target.mTvAvgInterceptCount = Utils.findRequiredViewAsType(source, R.id.tv_avg_intercept_count, "field 'mTvAvgInterceptCount'", TextView.class);
    target.mWscSnore = Utils.findRequiredViewAsType(source, R.id.wsc_snore, "field 'mWscSnore'", WeekSignChartView.class);
    target.mTvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'mTvUserId'", TextView.class);
    // One local variable is reused for every marker, so each field assignment must happen before
    // the next lookup overwrites it.
    View view;
    view = Utils.findRequiredView(source, R.id.aiv_sleep_time_mark, "method 'onViewClicked'");
    sleepTimeMarkView = view;
    // The debouncing listener ignores further clicks until the main thread has processed the
    // current one, so a fast double tap reaches onViewClicked once. All seven markers call the
    // same method, which must tell them apart by the id of v.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls the final constructor parameter rather than this.target, so it does not rely on
        // the field; unbind detaches the listener instead.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_sleep_cycle_mark, "method 'onViewClicked'");
    sleepCycleMarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_heart_rate_mark, "method 'onViewClicked'");
    heartRateMarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_breath_rate_mark, "method 'onViewClicked'");
    breathRateMarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_body_move_mark, "method 'onViewClicked'");
    bodyMoveMarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_snore_mark, "method 'onViewClicked'");
    snoreMarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_sleep_evaluate_mark, "method 'onViewClicked'");
    sleepEvaluateMarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Works on a local copy so the null check and the clearing below use the same reference after
    // the field is reset.
    WeekFragment target = this.target;
    // A second unbind, or one made after a failed construction, stops here rather than nulling
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields stops it from holding the view tree after that tree is no
    // longer in use while the fragment object stays alive.
    target.tvBestSleepDay = null;
    target.ecvWeekFragment = null;
    target.tvAvgScore = null;
    target.tvWorkDayScore = null;
    target.tvWeekendScore = null;
    target.tvAvgSleepTime = null;
    target.stcWeekFragment = null;
    target.tvAvgSleepCycle = null;
    target.wccSleepCycle = null;
    target.tvAvgHeartRate = null;
    target.wscHeartRate = null;
    target.tvAvgBreathRate = null;
    target.wscBreathRate = null;
    target.tvAvgBodyMove = null;
    target.tvAvgBodyRevolve = null;
    target.wscBodyMove = null;
    target.mTvAvgSnoreCount = null;
    target.mTvAvgInterceptCount = null;
    target.mWscSnore = null;
    target.mTvUserId = null;

    // Each anonymous listener references the fragment, so it is removed before the stored marker
    // reference is dropped; otherwise the view tree would keep the fragment reachable.
    sleepTimeMarkView.setOnClickListener(null);
    sleepTimeMarkView = null;
    sleepCycleMarkView.setOnClickListener(null);
    sleepCycleMarkView = null;
    heartRateMarkView.setOnClickListener(null);
    heartRateMarkView = null;
    breathRateMarkView.setOnClickListener(null);
    breathRateMarkView = null;
    bodyMoveMarkView.setOnClickListener(null);
    bodyMoveMarkView = null;
    snoreMarkView.setOnClickListener(null);
    snoreMarkView = null;
    sleepEvaluateMarkView.setOnClickListener(null);
    sleepEvaluateMarkView = null;
  }
}
