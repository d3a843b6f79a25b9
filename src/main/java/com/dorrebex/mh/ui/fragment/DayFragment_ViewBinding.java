/*
 * Binds a DayFragment to its inflated layout. The constructor finds each required child of source,
 * casts it to the type of the matching fragment field and stores it there. It then attaches a
 * debouncing click listener to seven more views, and every one of those listeners forwards to
 * target.onViewClicked. This object keeps its own references to those seven views so that unbind
 * can detach their listeners later. unbind clears every fragment field, removes the listeners and
 * drops the target, so it can succeed only once per binding.
 */
package com.dorrebex.mh.ui.fragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;
import com.dorrebex.mh.widget.EvaluateView;
import com.dorrebex.mh.widget.SleepStandardView;
import com.dorrebex.mh.widget.chart.BodyMoveMirrorChartView;
import com.dorrebex.mh.widget.chart.DaySleepCycleChartView;
import com.dorrebex.mh.widget.chart.RadarChartView;
import com.dorrebex.mh.widget.chart.SignEnvironmentChartView;
import com.dorrebex.mh.widget.chart.SignSnoreChartView;

/**
 * Implementing Unbinder lets the fragment keep this object and release every view it holds with
 * one unbind call, without knowing which views were bound.
 */
public class DayFragment_ViewBinding implements Unbinder {
    /**
     * This is non-null from construction until the first unbind call. unbind uses null here as its
     * marker that the bindings have already been cleared.
     */
    private DayFragment target;

    /**
     * These seven fields hold only the views that got click listeners, and those views are not
     * stored on the fragment. Without these references, unbind could not reach the views to remove
     * the listeners.
     */
    private View view2131296343;
    private View view2131296788;
    private View view2131296328;
    private View view2131296310;
    private View view2131296307;
    private View view2131296321;
    private View view2131296292;

    /**
     * Precondition: source must contain every looked-up id with a compatible view type. A missing
     * or mistyped view makes the lookup throw instead of leaving a field null, so the fragment can
     * rely on all these fields being non-null after binding. The quoted description only names the
     * field or method in that error message.
     */
    public DayFragment_ViewBinding(final DayFragment target, View source) {
        this.target = target;

        // This one local is reused for each clickable view in turn. Each value is copied into its
        // own field before the local is overwritten.
        View view;
        // Each lookup both finds and casts, so a layout that swaps a view for another class fails
        // here rather than at first use inside the fragment.
        target.dscDayFragment = Utils.findRequiredViewAsType(source, R.id.dsc_day_fragment, "field 'dscDayFragment'", DaySleepCycleChartView.class);
        target.ssvDeepSleep = Utils.findRequiredViewAsType(source, R.id.ssv_deep_sleep, "field 'ssvDeepSleep'", SleepStandardView.class);
        target.tvDeepSleepDuration = Utils.findRequiredViewAsType(source, R.id.tv_deep_sleep_duration, "field 'tvDeepSleepDuration'", TextView.class);
        target.ssvLightSleep = Utils.findRequiredViewAsType(source, R.id.ssv_light_sleep, "field 'ssvLightSleep'", SleepStandardView.class);
        target.tvLightSleepDuration = Utils.findRequiredViewAsType(source, R.id.tv_light_sleep_duration, "field 'tvLightSleepDuration'", TextView.class);
        target.ssvRem = Utils.findRequiredViewAsType(source, R.id.ssv_rem, "field 'ssvRem'", SleepStandardView.class);
        target.tvRemDuration = Utils.findRequiredViewAsType(source, R.id.tv_rem_duration, "field 'tvRemDuration'", TextView.class);
        target.ssvAwake = Utils.findRequiredViewAsType(source, R.id.ssv_awake, "field 'ssvAwake'", SleepStandardView.class);
        target.tvAwakeDuration = Utils.findRequiredViewAsType(source, R.id.tv_awake_duration, "field 'tvAwakeDuration'", TextView.class);
        target.tvDeepSleepPercent = Utils.findRequiredViewAsType(source, R.id.tv_deep_sleep_percent, "field 'tvDeepSleepPercent'", TextView.class);
        target.tvLightSleepPercent = Utils.findRequiredViewAsType(source, R.id.tv_light_sleep_percent, "field 'tvLightSleepPercent'", TextView.class);
        target.tvRemPercent = Utils.findRequiredViewAsType(source, R.id.tv_rem_percent, "field 'tvRemPercent'", TextView.class);
        target.tvAwakePercent = Utils.findRequiredViewAsType(source, R.id.tv_awake_percent, "field 'tvAwakePercent'", TextView.class);
        target.radarFragmentDay = Utils.findRequiredViewAsType(source, R.id.radar_fragment_day, "field 'radarFragmentDay'", RadarChartView.class);
        target.tvSleepTime = Utils.findRequiredViewAsType(source, R.id.tv_sleep_time, "field 'tvSleepTime'", TextView.class);
        target.aivSleepTimeStatus = Utils.findRequiredViewAsType(source, R.id.aiv_sleep_time_status, "field 'aivSleepTimeStatus'", AppCompatImageView.class);
        target.tvSleepDuration = Utils.findRequiredViewAsType(source, R.id.tv_sleep_duration, "field 'tvSleepDuration'", TextView.class);
        target.aivSleepDurationStatus = Utils.findRequiredViewAsType(source, R.id.aiv_sleep_duration_status, "field 'aivSleepDurationStatus'", AppCompatImageView.class);
        target.tvGoBed = Utils.findRequiredViewAsType(source, R.id.tv_go_bed, "field 'tvGoBed'", TextView.class);
        target.aivFallAsleepStatus = Utils.findRequiredViewAsType(source, R.id.aiv_fall_asleep_status, "field 'aivFallAsleepStatus'", AppCompatImageView.class);
        target.tvWakeUp = Utils.findRequiredViewAsType(source, R.id.tv_wake_up, "field 'tvWakeUp'", TextView.class);
        target.aivOnBedStatus = Utils.findRequiredViewAsType(source, R.id.aiv_on_bed_status, "field 'aivOnBedStatus'", AppCompatImageView.class);
        target.tvAvgHeartRate = Utils.findRequiredViewAsType(source, R.id.tv_avg_heart_rate, "field 'tvAvgHeartRate'", TextView.class);
        target.tvMaxHeartRate = Utils.findRequiredViewAsType(source, R.id.tv_max_heart_rate, "field 'tvMaxHeartRate'", TextView.class);
        target.tvMinHeartRate = Utils.findRequiredViewAsType(source, R.id.tv_min_heart_rate, "field 'tvMinHeartRate'", TextView.class);
        target.aivHeartRateStatus = Utils.findRequiredViewAsType(source, R.id.aiv_heart_rate_status, "field 'aivHeartRateStatus'", AppCompatImageView.class);
        target.evHeartRate = Utils.findRequiredViewAsType(source, R.id.ev_heart_rate, "field 'evHeartRate'", EvaluateView.class);
        target.secHeartRate = Utils.findRequiredViewAsType(source, R.id.sec_heart_rate, "field 'secHeartRate'", SignEnvironmentChartView.class);
        target.tvBreathRate = Utils.findRequiredViewAsType(source, R.id.tv_breath_rate, "field 'tvBreathRate'", TextView.class);
        target.tvMaxBreathRate = Utils.findRequiredViewAsType(source, R.id.tv_max_breath_rate, "field 'tvMaxBreathRate'", TextView.class);
        target.tvMinBreathRate = Utils.findRequiredViewAsType(source, R.id.tv_min_breath_rate, "field 'tvMinBreathRate'", TextView.class);
        target.aivBreathRateStatus = Utils.findRequiredViewAsType(source, R.id.aiv_breath_rate_status, "field 'aivBreathRateStatus'", AppCompatImageView.class);
        target.evBreathRate = Utils.findRequiredViewAsType(source, R.id.ev_breath_rate, "field 'evBreathRate'", EvaluateView.class);
        target.secBreath = Utils.findRequiredViewAsType(source, R.id.sec_breath, "field 'secBreath'", SignEnvironmentChartView.class);
        target.tvBodyMove = Utils.findRequiredViewAsType(source, R.id.tv_body_move, "field 'tvBodyMove'", TextView.class);
        target.tvBodyRevolve = Utils.findRequiredViewAsType(source, R.id.tv_body_revolve, "field 'tvBodyRevolve'", TextView.class);
        target.aivBodyMoveStatus = Utils.findRequiredViewAsType(source, R.id.aiv_body_move_status, "field 'aivBodyMoveStatus'", AppCompatImageView.class);
        target.evBodyMove = Utils.findRequiredViewAsType(source, R.id.ev_body_move, "field 'evBodyMove'", EvaluateView.class);
        target.bmcBodyMove = Utils.findRequiredViewAsType(source, R.id.bmc_body_move, "field 'bmcBodyMove'", BodyMoveMirrorChartView.class);
        target.mTvSnoreCount = Utils.findRequiredViewAsType(source, R.id.tv_snore_count, "field 'mTvSnoreCount'", TextView.class);
        target.mTvInterruptCount = Utils.findRequiredViewAsType(source, R.id.tv_interrupt_count, "field 'mTvInterruptCount'", TextView.class);
        target.mTvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'mTvUserId'", TextView.class);
        target.mSecSnoreRate = Utils.findRequiredViewAsType(source, R.id.sec_snore_rate, "field 'mSecSnoreRate'", SignSnoreChartView.class);
        // Clickable views are found without a cast, because setOnClickListener is available on any
        // View.
        view = Utils.findRequiredView(source, R.id.aiv_sleep_kind_mark, "method 'onViewClicked'");
        view2131296343 = view;
        // ButterKnife's DebouncingOnClickListener ignores clicks that arrive before the previous
        // click has been handled. A rapid double tap therefore reaches onViewClicked once instead
        // of twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The same handler receives clicks from all seven views, so onViewClicked must
                // tell them apart by the clicked view, for example by its id. The listener
                // captures the final constructor parameter, not this.target, so it keeps pointing
                // at the fragment until unbind removes it.
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_radar, "method 'onViewClicked'");
        view2131296788 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The clickable views follow the same three steps: find, remember in a field, attach a
        // forwarding listener.
        view = Utils.findRequiredView(source, R.id.aiv_heart_rate_mark, "method 'onViewClicked'");
        view2131296328 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.aiv_breath_rate_mark, "method 'onViewClicked'");
        view2131296310 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.aiv_body_move_mark, "method 'onViewClicked'");
        view2131296307 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Any click handler added here needs a matching view field above and a matching pair of
        // lines in unbind. Otherwise its listener, and through it the fragment, stays attached to
        // the view.
        view = Utils.findRequiredView(source, R.id.aiv_day_snore_question, "method 'onViewClicked'");
        view2131296321 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // This is the last of the seven listeners. It follows the same forwarding pattern, so it
        // reaches onViewClicked just like the others.
        view = Utils.findRequiredView(source, R.id.advice_btn, "method 'onViewClicked'");
        view2131296292 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is read into a local first, because this.target is nulled before the fragment
        // fields are cleared through that local.
        DayFragment target = this.target;
        // A second unbind call fails here, before any field is touched. Calling unbind twice is
        // therefore an error rather than a silent no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing this first marks the binding as spent, even if a later step in this method
        // throws.
        this.target = null;

        // Nulling the fragment fields lets the fragment stop holding views from a layout it no
        // longer shows. After this, fragment code that reads these fields sees null, so it must
        // not touch them once unbound.
        target.dscDayFragment = null;
        target.ssvDeepSleep = null;
        target.tvDeepSleepDuration = null;
        target.ssvLightSleep = null;
        target.tvLightSleepDuration = null;
        target.ssvRem = null;
        target.tvRemDuration = null;
        target.ssvAwake = null;
        target.tvAwakeDuration = null;
        target.tvDeepSleepPercent = null;
        target.tvLightSleepPercent = null;
        target.tvRemPercent = null;
        target.tvAwakePercent = null;
        target.radarFragmentDay = null;
        target.tvSleepTime = null;
        target.aivSleepTimeStatus = null;
        target.tvSleepDuration = null;
        target.aivSleepDurationStatus = null;
        target.tvGoBed = null;
        target.aivFallAsleepStatus = null;
        target.tvWakeUp = null;
        target.aivOnBedStatus = null;
        target.tvAvgHeartRate = null;
        target.tvMaxHeartRate = null;
        target.tvMinHeartRate = null;
        target.aivHeartRateStatus = null;
        target.evHeartRate = null;
        target.secHeartRate = null;
        target.tvBreathRate = null;
        target.tvMaxBreathRate = null;
        target.tvMinBreathRate = null;
        target.aivBreathRateStatus = null;
        target.evBreathRate = null;
        target.secBreath = null;
        target.tvBodyMove = null;
        target.tvBodyRevolve = null;
        target.aivBodyMoveStatus = null;
        target.evBodyMove = null;
        target.bmcBodyMove = null;
        target.mTvSnoreCount = null;
        target.mTvInterruptCount = null;
        target.mTvUserId = null;
        target.mSecSnoreRate = null;

        // Each listener captured the fragment, so removing it breaks the view-to-fragment link.
        // The field is nulled only after the listener is removed, because the removal needs the
        // stored view. These calls have no null checks and depend on the constructor having set
        // all seven fields.
        view2131296343.setOnClickListener(null);
        view2131296343 = null;
        view2131296788.setOnClickListener(null);
        view2131296788 = null;
        view2131296328.setOnClickListener(null);
        view2131296328 = null;
        view2131296310.setOnClickListener(null);
        view2131296310 = null;
        view2131296307.setOnClickListener(null);
        view2131296307 = null;
        view2131296321.setOnClickListener(null);
        view2131296321 = null;
        // This is the last clickable view released. After this, the binding holds no views and no
        // target.
        view2131296292.setOnClickListener(null);
        view2131296292 = null;
    }
}
