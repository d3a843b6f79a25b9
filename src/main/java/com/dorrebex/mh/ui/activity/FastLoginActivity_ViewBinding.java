/*
 * Wires FastLoginActivity to its layout with ButterKnife. The constructor looks up each view in
 * the source view and assigns it into the activity's package-visible fields. It also sets a
 * debouncing click listener on the seven clickable views, each forwarding to onViewClicked. The
 * clickable views are kept in private fields so unbind can detach their listeners. unbind also
 * clears every view field on the activity and may be called only once.
 */
package com.dorrebex.mh.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;
import com.dorrebex.mh.widget.AppImageView;

public class FastLoginActivity_ViewBinding implements Unbinder {
    private FastLoginActivity target;

    /**
     * Uses the window's decor view as the root, so the activity's content view must already be set
     * for the lookups below to succeed.
     */
    public FastLoginActivity_ViewBinding(FastLoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public FastLoginActivity_ViewBinding(final FastLoginActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type. A
        // layout change therefore fails here instead of leaving a null field for later.
        target.mTvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'mTvAccount'", TextView.class);
        target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mEtAccount'", EditText.class);
        target.mEtVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'mEtVerificationCode'", EditText.class);
        target.mTvCode = Utils.findRequiredViewAsType(source, R.id.tv_code, "field 'mTvCode'", TextView.class);
        View view;
        // tv_send is both a field and a click target, so it is found once and then cast; the
        // description string names both uses for the error message.
        view = Utils.findRequiredView(source, R.id.tv_send, "field 'mTvSend' and method 'onViewClicked'");
        target.mTvSend = Utils.castView(view, R.id.tv_send, "field 'mTvSend'", TextView.class);
        sendView = view;
        // DebouncingOnClickListener drops clicks that arrive before its posted reset runs, so a
        // fast double tap fires onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.aiv_clear_account, "field 'mAivClearAccount' and method 'onViewClicked'");
        target.mAivClearAccount = Utils.castView(view, R.id.aiv_clear_account, "field 'mAivClearAccount'", AppImageView.class);
        clearAccountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.cbStatement = Utils.findRequiredViewAsType(source, R.id.cb_statement, "field 'cbStatement'", CheckBox.class);
        // tv_register and the views after it are click targets only; no activity field holds them.
        view = Utils.findRequiredView(source, R.id.tv_register, "method 'onViewClicked'");
        registerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_button, "method 'onViewClicked'");
        buttonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_login_account, "method 'onViewClicked'");
        loginAccountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_sm, "method 'onViewClicked'");
        statementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_question, "method 'onViewClicked'");
        questionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Kept only so that unbind can remove the click listeners.
     */
    private View sendView;
    private View clearAccountView;
    private View registerView;
    private View buttonView;
    private View loginAccountView;
    private View statementView;
    private View questionView;

    @Override
    public void unbind() {
        FastLoginActivity target = this.target;
        // A second unbind fails fast because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvAccount = null;
        target.mEtAccount = null;
        target.mEtVerificationCode = null;
        target.mTvCode = null;
        target.mTvSend = null;
        target.mTvTip = null;
        target.mAivClearAccount = null;
        target.cbStatement = null;

        // Removing the listeners stops the views from referring back to the activity.
        sendView.setOnClickListener(null);
        sendView = null;
        clearAccountView.setOnClickListener(null);
        clearAccountView = null;

        registerView.setOnClickListener(null);
        registerView = null;
        buttonView.setOnClickListener(null);
        buttonView = null;
        loginAccountView.setOnClickListener(null);
        loginAccountView = null;
        statementView.setOnClickListener(null);
        statementView = null;
        questionView.setOnClickListener(null);
        questionView = null;
    }
}
