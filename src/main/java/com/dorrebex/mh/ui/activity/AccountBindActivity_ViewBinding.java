/*
 * Wires an AccountBindActivity's views to its fields and click handler, and undoes that wiring in
 * unbind. The constructor looks up each id under a root view, stores the matches in the activity's
 * fields, and routes clicks on the phone, email and edit views to the single onViewClicked method.
 * Those three views are also kept here so unbind can detach their listeners. unbind may run once
 * per binding; a second call throws.
 */
package com.dorrebex.mh.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;

public class AccountBindActivity_ViewBinding implements Unbinder {
  private AccountBindActivity target;

  /**
   * Holds the phone view so unbind can remove its click listener; the next two fields do the same
   * for the email and edit views.
   */
  private View view2131296723;

  private View view2131296722;

  private View view2131296324;

  public AccountBindActivity_ViewBinding(AccountBindActivity target) {
    // With no root given, lookups search the activity window's decor view, which contains the
    // whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  public AccountBindActivity_ViewBinding(final AccountBindActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description in its message when the id is absent, so a
    // layout missing any of these views stops binding here.
    view = Utils.findRequiredView(source, R.id.tv_bind_phone, "field 'tvBindPhone' and method 'onViewClicked'");
    target.tvBindPhone = Utils.castView(view, R.id.tv_bind_phone, "field 'tvBindPhone'", TextView.class);
    view2131296723 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'mTvNick'", TextView.class);
    target.mTvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'mTvAccount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_bind_email, "field 'tvBindEmail' and method 'onViewClicked'");
    target.tvBindEmail = Utils.castView(view, R.id.tv_bind_email, "field 'tvBindEmail'", TextView.class);
    view2131296722 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutBindPhone = Utils.findRequiredViewAsType(source, R.id.layout_bind_phone, "field 'layoutBindPhone'", RelativeLayout.class);
    // The edit view gets a click listener but no activity field, so only the listener-tracking
    // field keeps it.
    view = Utils.findRequiredView(source, R.id.aiv_edit, "method 'onViewClicked'");
    view2131296324 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AccountBindActivity target = this.target;
    // Clearing target first makes a repeated unbind fail fast instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBindPhone = null;
    target.mTvNick = null;
    target.mTvAccount = null;
    target.tvBindEmail = null;
    target.layoutBindPhone = null;

    view2131296723.setOnClickListener(null);
    view2131296723 = null;
    view2131296722.setOnClickListener(null);
    view2131296722 = null;
    view2131296324.setOnClickListener(null);
    view2131296324 = null;
  }
}
