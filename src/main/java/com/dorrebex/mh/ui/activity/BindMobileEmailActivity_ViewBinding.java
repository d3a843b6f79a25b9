/*
 * Wires a BindMobileEmailActivity's seven annotated fields to views found under a root view, and
 * routes clicks on the next button, the clear-account icon and the password-status icon to its
 * onViewClicked. Each of those three clickable views is also kept in a field so unbind can detach
 * its listener. unbind clears the activity's fields and may run only once per binding.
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

public class BindMobileEmailActivity_ViewBinding implements Unbinder {
  private BindMobileEmailActivity target;

  /**
   * The view that received the next-button listener, held for unbind; the next two fields do the
   * same for the clear and password-status icons.
   */
  private View view2131296781;

  private View view2131296318;

  private View view2131296337;

  public BindMobileEmailActivity_ViewBinding(BindMobileEmailActivity target) {
    // Without an explicit root, ids are looked up in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public BindMobileEmailActivity_ViewBinding(final BindMobileEmailActivity target, View source) {
    this.target = target;

    View view;
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    target.tvActTitle = Utils.findRequiredViewAsType(source, R.id.tv_act_title, "field 'tvActTitle'", TextView.class);
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'etAccount'", CustomUnderlineEditText.class);
    // A clickable view is found once and used both for the field cast and for the listener, so a
    // type mismatch fails in castView before any listener is attached.
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    view2131296781 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has finished handling
    // the current one, which guards against double dispatch of Next.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", CustomUnderlineEditText.class);
    view = Utils.findRequiredView(source, R.id.aiv_clear_account, "field 'mAivClearAccount' and method 'onViewClicked'");
    target.mAivClearAccount = Utils.castView(view, R.id.aiv_clear_account, "field 'mAivClearAccount'", AppImageView.class);
    view2131296318 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_pwd_status, "field 'mAivPwdStatus' and method 'onViewClicked'");
    target.mAivPwdStatus = Utils.castView(view, R.id.aiv_pwd_status, "field 'mAivPwdStatus'", AppImageView.class);
    view2131296337 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BindMobileEmailActivity target = this.target;
    // A null target means unbind already ran, so a second call throws rather than clearing
    // listeners twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvError = null;
    target.tvActTitle = null;
    target.etAccount = null;
    target.tvNext = null;
    target.etPassword = null;
    target.mAivClearAccount = null;
    target.mAivPwdStatus = null;

    view2131296781.setOnClickListener(null);
    view2131296781 = null;
    view2131296318.setOnClickListener(null);
    view2131296318 = null;
    view2131296337.setOnClickListener(null);
    view2131296337 = null;
  }
}
