/*
 * Binds SleepFragment's eight text and icon fields to views in the inflated layout and clears them
 * again on unbind. The constructor finds each one by id with a required type. unbind nulls the
 * same fields, so the fragment stops pointing at views from a destroyed layout.
 */
package com.dorrebex.mh.ui.fragment;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;

public class SleepFragment_ViewBinding implements Unbinder {
    private SleepFragment target;

    public SleepFragment_ViewBinding(SleepFragment target, View source) {
        this.target = target;

        // Every lookup is required: a layout that lacks one of these ids, or holds the wrong view
        // type there, fails at bind time rather than later when the summary is filled in.
        target.tvSleepTime = Utils.findRequiredViewAsType(source, R.id.tv_sleep_time, "field 'tvSleepTime'", TextView.class);
        target.aivSleepTimeStatus = Utils.findRequiredViewAsType(source, R.id.aiv_sleep_time_status, "field 'aivSleepTimeStatus'", AppCompatImageView.class);
        target.tvSleepDuration = Utils.findRequiredViewAsType(source, R.id.tv_sleep_duration, "field 'tvSleepDuration'", TextView.class);
        target.aivSleepDurationStatus = Utils.findRequiredViewAsType(source, R.id.aiv_sleep_duration_status, "field 'aivSleepDurationStatus'", AppCompatImageView.class);
        target.tvGoBed = Utils.findRequiredViewAsType(source, R.id.tv_go_bed, "field 'tvGoBed'", TextView.class);
        target.aivFallAsleepStatus = Utils.findRequiredViewAsType(source, R.id.aiv_fall_asleep_status, "field 'aivFallAsleepStatus'", AppCompatImageView.class);
        target.tvWakeUp = Utils.findRequiredViewAsType(source, R.id.tv_wake_up, "field 'tvWakeUp'", TextView.class);
        target.aivOnBedStatus = Utils.findRequiredViewAsType(source, R.id.aiv_on_bed_status, "field 'aivOnBedStatus'", AppCompatImageView.class);
    }

    @Override
    public void unbind() {
        SleepFragment target = this.target;
        // Unbinding twice throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is nulled here, so a field added there must also be
        // cleared here.
        target.tvSleepTime = null;
        target.aivSleepTimeStatus = null;
        target.tvSleepDuration = null;
        target.aivSleepDurationStatus = null;
        target.tvGoBed = null;
        target.aivFallAsleepStatus = null;
        target.tvWakeUp = null;
        target.aivOnBedStatus = null;
    }
}
