/*
 * Connects LoginActivity to its layout through ButterKnife. The two-argument constructor finds
 * each required view by id and writes it into the activity's fields. It also installs debouncing
 * click listeners that all forward to the activity's onViewClicked(View). The eight clickable
 * views are kept in this class's own fields so that unbind can detach their listeners later.
 * Binding and unbind are meant to pair once: the first unbind clears the target reference, so a
 * second call throws.
 */
package com.dorrebex.mh.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;
import com.dorrebex.mh.widget.AppImageView;
import com.dorrebex.mh.widget.text.CustomUnderlineEditText;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  private LoginActivity target;

  /**
   * The clickable views are held only so unbind can remove their listeners. Some are also stored
   * on the activity; register, forget password, button, fast login, sm and question exist only
   * here.
   */
  private View clearAccountView;

  private View pwdStatusView;

  private View registerView;

  private View forgetPasswordView;

  private View buttonView;

  private View fastLoginView;

  private View smView;

  private View questionView;

  /**
   * Uses the window's decor view as the search root, so every id must already be in the activity's
   * inflated content when this runs.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class; the quoted
    // text names the field in that error message.
    target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mEtAccount'", CustomUnderlineEditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", CustomUnderlineEditText.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    target.cbStatement = Utils.findRequiredViewAsType(source, R.id.cb_statement, "field 'cbStatement'", CheckBox.class);
    View view;
    // For a view that is both a field and a click target, the view is found once, cast for the
    // field, then given a listener, so both refer to the same object.
    view = Utils.findRequiredView(source, R.id.aiv_clear_account, "field 'mAivClearAccount' and method 'onViewClicked'");
    target.mAivClearAccount = Utils.castView(view, R.id.aiv_clear_account, "field 'mAivClearAccount'", AppImageView.class);
    clearAccountView = view;
    // The debouncing listener drops repeat taps that arrive before the previous click has been
    // handled. It passes the view along so the shared handler can tell the sources apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_pwd_status, "field 'mAivPwdStatus' and method 'onViewClicked'");
    target.mAivPwdStatus = Utils.castView(view, R.id.aiv_pwd_status, "field 'mAivPwdStatus'", AppImageView.class);
    pwdStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // From here on the views are click-only: no activity field is set, only the reference kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.tv_register, "method 'onViewClicked'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_password, "method 'onViewClicked'");
    forgetPasswordView = view;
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
    view = Utils.findRequiredView(source, R.id.tv_fast_login, "method 'onViewClicked'");
    fastLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sm, "method 'onViewClicked'");
    smView = view;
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

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // The target is cleared first, so a second call fails fast instead of working on fields that
    // are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the bound views.
    target.mEtAccount = null;
    target.mEtPassword = null;
    target.mTvTip = null;
    target.cbStatement = null;
    target.mAivClearAccount = null;
    target.mAivPwdStatus = null;

    // Each anonymous listener holds the activity, so removing the listeners stops the views from
    // keeping it reachable.
    clearAccountView.setOnClickListener(null);
    clearAccountView = null;
    pwdStatusView.setOnClickListener(null);
    pwdStatusView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
    buttonView.setOnClickListener(null);
    buttonView = null;
    fastLoginView.setOnClickListener(null);
    fastLoginView = null;
    smView.setOnClickListener(null);
    smView = null;
    questionView.setOnClickListener(null);
    questionView = null;
  }
}
