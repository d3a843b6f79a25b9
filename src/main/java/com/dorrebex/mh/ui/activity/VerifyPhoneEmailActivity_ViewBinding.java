/*
 * Wires the views of VerifyPhoneEmailActivity into its fields and sends clicks on the send and
 * next views to its onViewClicked method. The one-argument constructor looks the views up under
 * the window's decor view, and the two-argument one looks them up under any given root. unbind
 * clears every field and both click listeners. It may run only once, because a second call finds
 * no target and throws.
 */
package com.dorrebex.mh.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;
import com.dorrebex.mh.widget.text.CustomUnderlineEditText;

public class VerifyPhoneEmailActivity_ViewBinding implements Unbinder {
    private VerifyPhoneEmailActivity target;

    /**
     * Holds the tv_send view so unbind can remove the click listener set on it.
     */
    private View view7f090220;
    /**
     * Holds the tv_next view for the same purpose.
     */
    private View view7f09020d;

    public VerifyPhoneEmailActivity_ViewBinding(VerifyPhoneEmailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each required lookup throws if the id is missing or the view has another type, so a layout
     * lacking any of these six views fails here and not later.
     */
    public VerifyPhoneEmailActivity_ViewBinding(final VerifyPhoneEmailActivity target, View source) {
        this.target = target;

        View view;
        target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
        target.tvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'tvAccount'", TextView.class);
        target.etVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'etVerificationCode'", CustomUnderlineEditText.class);
        target.tvWaitForCode = Utils.findRequiredViewAsType(source, R.id.tv_wait_for_code, "field 'tvWaitForCode'", TextView.class);
        // The one view found here fills the tvSend field and also becomes the click source, which
        // is why the description names both uses.
        view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onViewClicked'");
        target.tvSend = Utils.castView(view, R.id.tv_send, "field 'tvSend'", TextView.class);
        view7f090220 = view;
        // The debouncing listener filters out a tap that follows another too closely, so a quick
        // double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
        target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
        view7f09020d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        VerifyPhoneEmailActivity target = this.target;
        // Clearing target before anything else makes a second unbind call throw here instead of
        // touching released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvError = null;
        target.tvAccount = null;
        target.etVerificationCode = null;
        target.tvWaitForCode = null;
        target.tvSend = null;
        target.tvNext = null;

        // Removing the listeners drops the anonymous listeners' hold on the activity.
        view7f090220.setOnClickListener(null);
        view7f090220 = null;
        view7f09020d.setOnClickListener(null);
        view7f09020d = null;
    }
}
