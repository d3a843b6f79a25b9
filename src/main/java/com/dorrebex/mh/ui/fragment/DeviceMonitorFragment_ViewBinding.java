/*
 * Binds the fragment's annotated fields and click handler to views in the inflated layout. The
 * constructor looks up each required view by id, assigns it to the fragment field and routes the
 * heart and breath cards to onViewClicked through debouncing listeners. unbind reverses this by
 * detaching the listeners and nulling every reference. It must run only once per binding.
 */
package com.dorrebex.mh.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;

public class DeviceMonitorFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private DeviceMonitorFragment target;

    /**
     * Kept so that unbind can detach their click listeners.
     */
    private View viewHeart;
    private View viewBreath;

    public DeviceMonitorFragment_ViewBinding(DeviceMonitorFragment target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field if the view is missing or has the wrong
        // type.
        target.mTvHeartRate = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate, "field 'mTvHeartRate'", TextView.class);
        target.mTvBreathRate = Utils.findRequiredViewAsType(source, R.id.tv_breath_rate, "field 'mTvBreathRate'", TextView.class);
        target.mTvBodyMove = Utils.findRequiredViewAsType(source, R.id.tv_body_move, "field 'mTvBodyMove'", TextView.class);
        target.mLlBedState = Utils.findRequiredViewAsType(source, R.id.ll_bed_state, "field 'mLlBedState'", LinearLayout.class);
        target.mTvBedState = Utils.findRequiredViewAsType(source, R.id.tv_bed_state, "field 'mTvBedState'", TextView.class);
        target.mAiv1 = Utils.findRequiredViewAsType(source, R.id.aiv_1, "field 'mAiv1'", AppCompatImageView.class);
        target.mAiv2 = Utils.findRequiredViewAsType(source, R.id.aiv_2, "field 'mAiv2'", AppCompatImageView.class);
        target.mAiv3 = Utils.findRequiredViewAsType(source, R.id.aiv_3, "field 'mAiv3'", AppCompatImageView.class);
        target.mAivBedState = Utils.findRequiredViewAsType(source, R.id.aiv_bed_state, "field 'mAivBedState'", AppCompatImageView.class);
        target.mSlMonitor = Utils.findRequiredViewAsType(source
                , R.id.sl_monitor, "field 'mSlMonitor'", SwipeRefreshLayout.class);
        target.mVsNoDevice = Utils.findRequiredViewAsType(source, R.id.vs_no_device, "field 'mVsNoDevice'", ViewStub.class);

        // Uses the untyped lookup because the field is a plain View, so no cast check is needed.
        target.mVLine = Utils.findRequiredView(source, R.id.view_line, "field 'mVLine'");
        target.mLlMove = Utils.findRequiredViewAsType(source, R.id.ll_move, "field 'mLlMove'", LinearLayout.class);
        target.mLlMonitor = Utils.findRequiredViewAsType(source, R.id.ll_monitor, "field 'mLlMonitor'", LinearLayout.class);

        // Both cards call the same onViewClicked, which switches on the clicked view's id; the
        // debouncing listener ignores rapid repeat clicks.
        viewHeart = Utils.findRequiredView(source, R.id.ll_heart, "method 'onViewClicked'");
        viewHeart.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        viewBreath = Utils.findRequiredView(source, R.id.ll_breath, "method 'onViewClicked'");
        viewBreath.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        DeviceMonitorFragment target = this.target;
        // A second call throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Nulling the fields means the fragment no longer holds the torn-down view hierarchy.
        target.mTvHeartRate = null;
        target.mTvBreathRate = null;
        target.mTvBodyMove = null;
        target.mLlBedState = null;
        target.mTvBedState = null;
        target.mAiv1 = null;
        target.mAiv2 = null;
        target.mAiv3 = null;
        target.mAivBedState = null;
        target.mSlMonitor = null;
        target.mVsNoDevice = null;

        target.mVLine = null;
        target.mLlMove = null;
        target.mLlMonitor = null;

        // The listeners are detached before the references are dropped, so the views no longer
        // point back to the fragment.
        viewHeart.setOnClickListener(null);
        viewHeart = null;
        viewBreath.setOnClickListener(null);
        viewBreath = null;

    }
}
