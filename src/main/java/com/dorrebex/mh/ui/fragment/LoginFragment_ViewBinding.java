/*
 * Binds LoginFragment's two input fields and two clickable texts from the fragment's view. Taps on
 * the forgot-password and login texts go to onViewClicked through debouncing listeners. Each
 * lookup fails at once if the id is missing or the view has the wrong type. unbind may be called
 * once: it clears the fragment's fields and detaches both listeners, and a second call throws.
 */
package com.dorrebex.mh.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;
import com.dorrebex.mh.widget.text.CustomUnderlineEditText;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Held only so unbind can remove the listener set on this view.
   */
  private View tvForgetPasswordView;

  private View tvLoginInView;

  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    target.aetLoginAccount = Utils.findRequiredViewAsType(source, R.id.aet_login_account, "field 'aetLoginAccount'", CustomUnderlineEditText.class);
    target.aetLoginPassword = Utils.findRequiredViewAsType(source, R.id.aet_login_password, "field 'aetLoginPassword'", CustomUnderlineEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_forget_password, "field 'tvForgetPassword' and method 'onViewClicked'");
    target.tvForgetPassword = Utils.castView(view, R.id.tv_forget_password, "field 'tvForgetPassword'", TextView.class);
    tvForgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_in, "field 'tvLoginIn' and method 'onViewClicked'");
    target.tvLoginIn = Utils.castView(view, R.id.tv_login_in, "field 'tvLoginIn'", TextView.class);
    tvLoginInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // target is null only after an earlier unbind call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aetLoginAccount = null;
    target.aetLoginPassword = null;
    target.tvForgetPassword = null;
    target.tvLoginIn = null;

    tvForgetPasswordView.setOnClickListener(null);
    tvForgetPasswordView = null;
    tvLoginInView.setOnClickListener(null);
    tvLoginInView = null;
  }
}
