/*
 * Connects a month-statistics fragment to its inflated layout using Butter Knife helpers. The
 * constructor looks up twenty views by resource id and stores them in the fragment's fields. It
 * also attaches a debounced click listener to seven mark icons, and each listener forwards to the
 * fragment's onViewClicked(View). The binder keeps its own references to those seven icons so that
 * unbind() can detach their listeners. unbind() then nulls every fragment field, and a second call
 * fails rather than running twice.
 */
package com.dorrebex.mh.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;
import com.dorrebex.mh.widget.chart.MonthSignChartView;
import com.dorrebex.mh.widget.chart.MonthSleepCycleChartView;
import com.dorrebex.mh.widget.chart.MonthSleepTimeChartView;
import com.dorrebex.mh.widget.chart.SleepEvaluateCalendarView;

public class MonthFragment_ViewBinding implements Unbinder {
    /**
     * Doubles as the bound/unbound flag: it is non-null from construction until the first
     * unbind(), which sets it to null.
     */
    private MonthFragment target;
    // Views kept so their click listeners can be cleared in unbind()
    private View sleepEvaluateMarkView;
    private View sleepTimeMarkView;
    private View sleepCycleMarkView;
    private View heartRateMarkView;
    private View breathRateMarkView;
    private View bodyMoveMarkView;
    private View snoreMarkView;

    /**
     * Binding runs in source order and stops at the first missing or mistyped view, so a failure
     * partway leaves the earlier fields of the fragment already assigned.
     */
    public MonthFragment_ViewBinding(final MonthFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException when the id is absent from source or
        // the view is not the requested class; the quoted text names the field in that error
        // message.
        target.tvBestSleepEvaluate = Utils.findRequiredViewAsType(source, R.id.tv_best_sleep_evaluate, "field 'tvBestSleepEvaluate'", TextView.class);
        target.secMonthFragment = Utils.findRequiredViewAsType(source, R.id.sec_month_fragment, "field 'secMonthFragment'", SleepEvaluateCalendarView.class);
        target.tvAvgScore = Utils.findRequiredViewAsType(source, R.id.tv_avg_score, "field 'tvAvgScore'", TextView.class);
        target.tvWorkDayScore = Utils.findRequiredViewAsType(source, R.id.tv_work_day_score, "field 'tvWorkDayScore'", TextView.class);
        target.tvWeekendScore = Utils.findRequiredViewAsType(source, R.id.tv_weekend_score, "field 'tvWeekendScore'", TextView.class);
        target.tvAvgSleepTime = Utils.findRequiredViewAsType(source, R.id.tv_avg_sleep_time, "field 'tvAvgSleepTime'", TextView.class);
        target.mtcMonthFragment = Utils.findRequiredViewAsType(source, R.id.mtc_month_fragment, "field 'mtcMonthFragment'", MonthSleepTimeChartView.class);
        target.tvAvgSleepCycle = Utils.findRequiredViewAsType(source, R.id.tv_avg_sleep_cycle, "field 'tvAvgSleepCycle'", TextView.class);
        target.mccSleepCycle = Utils.findRequiredViewAsType(source, R.id.mcc_sleep_cycle, "field 'mccSleepCycle'", MonthSleepCycleChartView.class);
        target.tvAvgHeartRate = Utils.findRequiredViewAsType(source, R.id.tv_avg_heart_rate, "field 'tvAvgHeartRate'", TextView.class);
        target.mscHeartRate = Utils.findRequiredViewAsType(source, R.id.msc_heart_rate, "field 'mscHeartRate'", MonthSignChartView.class);
        target.tvAvgBreathRate = Utils.findRequiredViewAsType(source, R.id.tv_avg_breath_rate, "field 'tvAvgBreathRate'", TextView.class);
        target.mscBreathRate = Utils.findRequiredViewAsType(source, R.id.msc_breath_rate, "field 'mscBreathRate'", MonthSignChartView.class);
        target.tvAvgBodyMove = Utils.findRequiredViewAsType(source, R.id.tv_avg_body_move, "field 'tvAvgBodyMove'", TextView.class);
        target.tvAvgBodyRevolve = Utils.findRequiredViewAsType(source, R.id.tv_avg_body_revolve, "field 'tvAvgBodyRevolve'", TextView.class);
        target.mscBodyMove = Utils.findRequiredViewAsType(source, R.id.msc_body_move, "field 'mscBodyMove'", MonthSignChartView.class);
        target.mTvSnoreCount = Utils.findRequiredViewAsType(source, R.id.tv_snore_count, "field 'mTvSnoreCount'", TextView.class);
        target.mTvAvgInterceptCount = Utils.findRequiredViewAsType(source, R.id.tv_avg_intercept_count, "field 'mTvAvgInterceptCount'", TextView.class);
        target.mMscSnore = Utils.findRequiredViewAsType(source, R.id.msc_snore, "field 'mMscSnore'", MonthSignChartView.class);
        target.mTvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'mTvUserId'", TextView.class);

        // Looked up with findRequiredView and no cast, because the code uses it only as a click
        // source and never stores it on the fragment.
        sleepEvaluateMarkView = Utils.findRequiredView(source, R.id.aiv_sleep_evaluate_mark, "method 'onViewClicked'");
        // DebouncingOnClickListener suppresses a rapid second click, so a double tap on the icon
        // produces one onViewClicked call.
        sleepEvaluateMarkView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All seven icons share this one handler, so the only way to tell which icon was
                // tapped is the View passed in, typically by its id.
                target.onViewClicked(v);
            }
        });

        sleepTimeMarkView = Utils.findRequiredView(source, R.id.aiv_sleep_time_mark, "method 'onViewClicked'");
        sleepTimeMarkView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        sleepCycleMarkView = Utils.findRequiredView(source, R.id.aiv_sleep_cycle_mark, "method 'onViewClicked'");
        sleepCycleMarkView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        heartRateMarkView = Utils.findRequiredView(source, R.id.aiv_heart_rate_mark, "method 'onViewClicked'");
        heartRateMarkView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        breathRateMarkView = Utils.findRequiredView(source, R.id.aiv_breath_rate_mark, "method 'onViewClicked'");
        breathRateMarkView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        bodyMoveMarkView = Utils.findRequiredView(source, R.id.aiv_body_move_mark, "method 'onViewClicked'");
        bodyMoveMarkView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        snoreMarkView = Utils.findRequiredView(source, R.id.aiv_snore_mark, "method 'onViewClicked'");
        snoreMarkView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The local copy keeps the fragment reachable for the field clearing below after the
        // member has been nulled.
        MonthFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The member is cleared before any other work, so a repeated unbind() hits the null check
        // above and throws instead of calling setOnClickListener on the already-nulled icon
        // fields.
        this.target = null;

        target.tvBestSleepEvaluate = null;
        target.secMonthFragment = null;
        target.tvAvgScore = null;
        target.tvWorkDayScore = null;
        target.tvWeekendScore = null;
        target.tvAvgSleepTime = null;
        target.mtcMonthFragment = null;
        target.tvAvgSleepCycle = null;
        target.mccSleepCycle = null;
        target.tvAvgHeartRate = null;
        target.mscHeartRate = null;
        target.tvAvgBreathRate = null;
        target.mscBreathRate = null;
        target.tvAvgBodyMove = null;
        target.tvAvgBodyRevolve = null;
        target.mscBodyMove = null;
        target.mTvSnoreCount = null;
        target.mTvAvgInterceptCount = null;
        target.mMscSnore = null;
        target.mTvUserId = null;

        // Each anonymous listener captured the fragment, so detaching it stops the icon views from
        // keeping the fragment alive after unbinding.
        sleepEvaluateMarkView.setOnClickListener(null);
        sleepEvaluateMarkView = null;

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
    }
}
