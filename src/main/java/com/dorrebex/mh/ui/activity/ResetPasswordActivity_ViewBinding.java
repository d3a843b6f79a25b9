/*
 * Binds ResetPasswordActivity's four views by id, including the CustomUnderlineEditText password
 * field. Taps on the next button and the visibility icon go through a debouncing listener to
 * onViewClicked. unbind clears the fields and detaches both listeners, and it throws if called
 * twice.
 */
package com.dorrebex.mh.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;
import com.dorrebex.mh.widget.AppImageView;
import com.dorrebex.mh.widget.text.CustomUnderlineEditText;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
    private ResetPasswordActivity target;

    /**
     * Kept only so unbind can remove the click listeners attached here.
     */
    private View viewTvNext;
    private View viewAivPwdStatus;

    public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
        this.target = target;

        View view;
        // A missing view or a wrong type fails at once, with the quoted field name in the error.
        target.tvError = Utils.findRequiredViewAsType(source,R.id.tv_error, "field 'tvError'", TextView.class);
        target.etPassword = Utils.findRequiredViewAsType(source,R.id.et_password, "field 'etPassword'", CustomUnderlineEditText.class);
        view = Utils.findRequiredView(source,R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
        target.tvNext = Utils.castView(view,R.id.tv_next, "field 'tvNext'", TextView.class);
        viewTvNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source,R.id.aiv_pwd_status, "field 'mAivPwdStatus' and method 'onViewClicked'");
        target.mAivPwdStatus = Utils.castView(view, R.id.aiv_pwd_status, "field 'mAivPwdStatus'", AppImageView.class);
        viewAivPwdStatus = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ResetPasswordActivity target = this.target;
        // Clearing target before anything else means a second unbind hits this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvError = null;
        target.etPassword = null;
        target.tvNext = null;
        target.mAivPwdStatus = null;

        // Listeners are removed so a late tap cannot reach the unbound activity.
        viewTvNext.setOnClickListener(null);
        viewTvNext = null;
        viewAivPwdStatus.setOnClickListener(null);
        viewAivPwdStatus = null;
    }
}
