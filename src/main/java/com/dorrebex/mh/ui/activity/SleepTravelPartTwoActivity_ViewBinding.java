/*
 * Connects SleepTravelPartTwoActivity to its layout: it looks up the two panels and the root view,
 * and it sends clicks on the back icon and three buttons to onViewClicked, which dispatches on the
 * view id. The four clickable views are kept in fields so that unbind can detach their listeners
 * and drop every reference.
 */
package com.dorrebex.mh.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;
import com.dorrebex.mh.widget.RingLinearLayout;

/**
 * A binding holds its target until unbind, which may run only once.
 */
public class SleepTravelPartTwoActivity_ViewBinding implements Unbinder {
    private SleepTravelPartTwoActivity target;

    /**
     * The clickable views are kept only so unbind can clear their listeners.
     */
    private View view2131296297;

    private View view2131296378;

    private View view2131296384;

    private View view2131296385;

    public SleepTravelPartTwoActivity_ViewBinding(SleepTravelPartTwoActivity target) {
        // The window's decor view is used as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    public SleepTravelPartTwoActivity_ViewBinding(final SleepTravelPartTwoActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup throws when the id is missing or the view has another type, so the
        // layout must contain all of these views.
        target.mLlFirst = Utils.findRequiredViewAsType(source, R.id.ll_first, "field 'mLlFirst'", LinearLayout.class);
        target.mLlSecond = Utils.findRequiredViewAsType(source, R.id.ll_second, "field 'mLlSecond'", LinearLayout.class);
        target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", RingLinearLayout.class);
        view = Utils.findRequiredView(source, R.id.aiv_activity_back, "method 'onViewClicked'");
        view2131296297 = view;
        // Debounced listeners filter out rapid repeat taps before they reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_start, "method 'onViewClicked'");
        view2131296384 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_start_later, "method 'onViewClicked'");
        view2131296385 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_custom_method, "method 'onViewClicked'");
        view2131296378 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SleepTravelPartTwoActivity target = this.target;
        // A second unbind throws because target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlFirst = null;
        target.mLlSecond = null;
        target.mRoot = null;

        // Listeners are cleared before the view references are dropped, so the views no longer
        // call back into the activity.
        view2131296297.setOnClickListener(null);
        view2131296297 = null;
        view2131296384.setOnClickListener(null);
        view2131296384 = null;
        view2131296385.setOnClickListener(null);
        view2131296385 = null;
        view2131296378.setOnClickListener(null);
        view2131296378 = null;
    }
}
