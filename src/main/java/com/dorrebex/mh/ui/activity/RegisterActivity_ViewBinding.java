/*
 * Connects RegisterActivity to its layout. The constructor finds each required view by id and
 * stores it in the activity's field. Every clickable view gets a debouncing listener that passes
 * the tapped view to onViewClicked. References to those views are kept here so unbind can remove
 * the listeners and clear every field; unbind may run once, and a second call throws.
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

public class RegisterActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind sets it to null, which is how a repeated unbind is
     * detected.
     */
    private RegisterActivity target;

    /**
     * Clickable views kept only so unbind can detach their listeners; the last five have no
     * matching field in the activity.
     */
    private View viewAivClearAccount;
    private View viewAivPwdStatus;
    private View viewTvLogin;
    private View viewTvButton;
    private View viewTvFastLogin;
    private View viewTvSm;
    private View viewTvQuestion;

    /**
     * Uses the window's decor view as the search root, so any view in the activity's layout can be
     * found.
     */
    public RegisterActivity_ViewBinding(RegisterActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
        this.target = target;

        View view;
        // A missing id or a view of the wrong type fails here, with the quoted field name in the
        // exception, so a layout mismatch shows up at binding rather than on first use.
        target.mEtAccount = Utils.findRequiredViewAsType(source,R.id.et_account, "field 'mEtAccount'", EditText.class);
        target.mEtPassword = Utils.findRequiredViewAsType(source,R.id.et_password, "field 'mEtPassword'", EditText.class);
        target.mTvTip = Utils.findRequiredViewAsType(source,R.id.tv_tip, "field 'mTvTip'", TextView.class);
        target.cbStatement = Utils.findRequiredViewAsType(source,R.id.cb_statement, "field 'cbStatement'", CheckBox.class);
        view = Utils.findRequiredView(source,R.id.aiv_clear_account, "field 'mAivClearAccount' and method 'onViewClicked'");
        target.mAivClearAccount = Utils.castView(view,R.id.aiv_clear_account, "field 'mAivClearAccount'", AppImageView.class);
        viewAivClearAccount = view;
        // Every listener calls the same onViewClicked, which picks its action by view id. The
        // debouncing wrapper ignores further clicks until its re-enable has run on the main
        // thread, so a double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source,R.id.aiv_pwd_status, "field 'mAivPwdStatus' and method 'onViewClicked'");
        target.mAivPwdStatus = Utils.castView(view,R.id.aiv_pwd_status, "field 'mAivPwdStatus'", AppImageView.class);
        viewAivPwdStatus = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // From here on the views are bound only for clicks, so the description names a method and
        // no field.
        view = Utils.findRequiredView(source,R.id.tv_login, "method 'onViewClicked'");
        viewTvLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source,R.id.tv_button, "method 'onViewClicked'");
        viewTvButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source,R.id.tv_fast_login, "method 'onViewClicked'");
        viewTvFastLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source,R.id.tv_sm, "method 'onViewClicked'");
        viewTvSm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source,R.id.tv_question, "method 'onViewClicked'");
        viewTvQuestion = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RegisterActivity target = this.target;
        // Copying target into a local and clearing the field first makes a second unbind fail at
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtAccount = null;
        target.mEtPassword = null;
        target.mTvTip = null;
        target.cbStatement = null;
        target.mAivClearAccount = null;
        target.mAivPwdStatus = null;

        // Listeners are removed before the references are dropped, so a later tap cannot call into
        // the unbound activity.
        viewAivClearAccount.setOnClickListener(null);
        viewAivClearAccount = null;
        viewAivPwdStatus.setOnClickListener(null);
        viewAivPwdStatus = null;
        viewTvLogin.setOnClickListener(null);
        viewTvLogin = null;
        viewTvButton.setOnClickListener(null);
        viewTvButton = null;
        viewTvFastLogin.setOnClickListener(null);
        viewTvFastLogin = null;
        viewTvSm.setOnClickListener(null);
        viewTvSm = null;
        viewTvQuestion.setOnClickListener(null);
        viewTvQuestion = null;
    }
}
