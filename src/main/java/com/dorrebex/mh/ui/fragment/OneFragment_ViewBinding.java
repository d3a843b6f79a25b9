/*
 * Binds a daily-overview fragment to its layout through Butter Knife helpers. The fragment
 * receives fields such as a tab layout, a RecyclerView, a ViewPager, a swipe-refresh container and
 * a scrollable layout. Five controls (date picker, next, previous, to-top and share) get debounced
 * listeners that all call the fragment's onViewClicked(View). unbind() clears the fragment fields
 * first and then detaches those five listeners through the binder's own references.
 */
package com.dorrebex.mh.ui.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;
import com.dorrebex.mh.widget.CustomIndicator;
import com.dorrebex.mh.widget.scrollVp.ScrollableLayout;

public class OneFragment_ViewBinding implements Unbinder {
    private OneFragment target;
    // Views kept so their click listeners can be cleared in unbind()
    private View selectDateView;
    private View nextView;
    private View toTopView;
    private View previousView;
    private View shareView;

    public OneFragment_ViewBinding(final OneFragment target, View source) {
        this.target = target;

        target.tlFragmentOne = Utils.findRequiredViewAsType(source, R.id.tl_fragment_one, "field 'tlFragmentOne'", TabLayout.class);
        // The view is found once, then cast into the fragment field, and then given the listener,
        // so the field and the click source are the same instance.
        selectDateView = Utils.findRequiredView(source, R.id.tv_select_date, "field 'tvSelectDate' and method 'onViewClicked'");
        // castView throws IllegalStateException if the found view is not a TextView, so the
        // listener is never attached to a wrong-typed view.
        target.tvSelectDate = Utils.castView(selectDateView, R.id.tv_select_date, "field 'tvSelectDate'", TextView.class);
        selectDateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        nextView = Utils.findRequiredView(source, R.id.aiv_next, "field 'aivNext' and method 'onViewClicked'");
        target.aivNext = Utils.castView(nextView, R.id.aiv_next, "field 'aivNext'", AppCompatImageView.class);
        nextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rvFragmentOne = Utils.findRequiredViewAsType(source, R.id.rv_fragment_one, "field 'rvFragmentOne'", RecyclerView.class);
        target.topView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", LinearLayout.class);
        target.vpFragmentOne = Utils.findRequiredViewAsType(source, R.id.vp_fragment_one, "field 'vpFragmentOne'", ViewPager.class);
        toTopView = Utils.findRequiredView(source, R.id.aiv_to_top, "field 'aivToTop' and method 'onViewClicked'");
        target.aivToTop = Utils.castView(toTopView, R.id.aiv_to_top, "field 'aivToTop'", AppCompatImageView.class);
        toTopView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.slFragmentOne = Utils.findRequiredViewAsType(source, R.id.sl_fragment_one, "field 'slFragmentOne'", ScrollableLayout.class);
        target.srlFragmentOne = Utils.findRequiredViewAsType(source, R.id.srl_fragment_one, "field 'srlFragmentOne'", SwipeRefreshLayout.class);
        // Assigned as a plain View with no cast, so any view type under this id is accepted.
        target.layout_time = Utils.findRequiredView(source, R.id.layout_time, "field 'layout_time'");
        // Like every lookup here, this is required: a layout missing cir_score makes construction
        // throw.
        target.cir_score = Utils.findRequiredViewAsType(source, R.id.cir_score, "field 'cir_score'", CustomIndicator.class);

        // Previous and share are click-only, so the fragment has no field for them and only this
        // binder can reach them later.
        previousView = Utils.findRequiredView(source, R.id.aiv_previous, "method 'onViewClicked'");
        previousView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        shareView = Utils.findRequiredView(source, R.id.aiv_share, "method 'onViewClicked'");
        shareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        OneFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the member first makes a second unbind() throw at the check above.
        this.target = null;

        target.tlFragmentOne = null;
        // Nulling these fields does not detach any listener; the three clickable ones are handled
        // below through selectDateView, nextView and toTopView.
        target.tvSelectDate = null;
        target.aivNext = null;

        target.rvFragmentOne = null;
        target.topView = null;
        target.vpFragmentOne = null;
        target.aivToTop = null;
        target.slFragmentOne = null;
        target.srlFragmentOne = null;
        target.layout_time = null;
        target.cir_score = null;


        // Detaching removes the listener that captured the fragment, so the view no longer
        // references the fragment once the binding is released.
        selectDateView.setOnClickListener(null);
        selectDateView = null;

        nextView.setOnClickListener(null);
        nextView = null;



        toTopView.setOnClickListener(null);
        toTopView = null;

        previousView.setOnClickListener(null);
        previousView = null;

        shareView.setOnClickListener(null);
        shareView = null;
    }
}
