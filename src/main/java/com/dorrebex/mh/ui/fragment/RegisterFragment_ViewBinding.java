/*
 * Connects RegisterFragment's bound fields and click handler to the inflated layout and undoes the
 * connection on unbind. The constructor looks up each required view by id and type and routes
 * register-button clicks to onViewClicked. unbind nulls those fields and detaches the listener.
 */
package com.dorrebex.mh.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;
import com.dorrebex.mh.widget.text.CustomUnderlineEditText;

public class RegisterFragment_ViewBinding implements Unbinder {
    private RegisterFragment target;

    /**
     * Kept so unbind can remove the click listener from the same view.
     */
    private View registerView;

    public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
        this.target = target;

        View view;
        target.aetRegisterAccount = Utils.findRequiredViewAsType(source, R.id.aet_register_account, "field 'aetRegisterAccount'", CustomUnderlineEditText.class);
        target.aetRegisterPassword = Utils.findRequiredViewAsType(source, R.id.aet_register_password, "field 'aetRegisterPassword'", CustomUnderlineEditText.class);
        view = Utils.findRequiredView(source, R.id.tv_register, "field 'tvRegister' and method 'onViewClicked'");
        target.tvRegister = Utils.castView(view, R.id.tv_register, "field 'tvRegister'", TextView.class);
        registerView = view;
        // The debouncing listener drops rapid repeat taps before they reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        RegisterFragment target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.aetRegisterAccount = null;
        target.aetRegisterPassword = null;
        target.tvRegister = null;

        registerView.setOnClickListener(null);
        registerView = null;
    }
}
