/*
 * Wires LoginRegisterActivity's views from its layout into the activity's fields. It routes clicks
 * on the statement link, the help link and the four platform buttons to onViewClicked. The
 * constructor looks up every view by id and fails at once if the layout lacks one or it has the
 * wrong type. It keeps each clickable view so unbind can detach that view's listener later. unbind
 * reverses all of this exactly once: it clears the activity's fields and the listeners so the
 * views no longer hold the activity, and a second call throws.
 */
package com.dorrebex.mh.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;

public class LoginRegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind call is detected.
   */
  private LoginRegisterActivity target;

  /**
   * Kept only so unbind can remove the click listener set on this view.
   */
  private View tvStatementView;

  private View tvQuestionView;

  private View aivFacebookView;

  private View aivTwitterView;

  private View aivSinaView;

  private View aivWeChartView;

  public LoginRegisterActivity_ViewBinding(final LoginRegisterActivity target, View source) {
    this.target = target;

    // Reused for each clickable view, since each one needs both the raw View for its listener and
    // the cast field on the activity.
    View view;
    target.tlLoginRegister = Utils.findRequiredViewAsType(source, R.id.tl_login_register, "field 'tlLoginRegister'", TabLayout.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error, "field 'tvError'", TextView.class);
    target.vpLoginRegister = Utils.findRequiredViewAsType(source, R.id.vp_login_register, "field 'vpLoginRegister'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_statement, "field 'tvStatement' and method 'onViewClicked'");
    target.tvStatement = Utils.castView(view, R.id.tv_statement, "field 'tvStatement'", TextView.class);
    tvStatementView = view;
    // DebouncingOnClickListener drops a rapid second tap, so a quick double tap does not run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The checkbox gets no listener; the activity only reads its state in checkStatementAgreed.
    target.cbStatement = Utils.findRequiredViewAsType(source, R.id.cb_statement, "field 'cbStatement'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_question, "field 'tvQuestion' and method 'onViewClicked'");
    target.tvQuestion = Utils.castView(view, R.id.tv_question, "field 'tvQuestion'", TextView.class);
    tvQuestionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_facebook, "field 'aivFacebook' and method 'onViewClicked'");
    target.aivFacebook = Utils.castView(view, R.id.aiv_facebook, "field 'aivFacebook'", AppCompatImageView.class);
    aivFacebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_twitter, "field 'aivTwitter' and method 'onViewClicked'");
    target.aivTwitter = Utils.castView(view, R.id.aiv_twitter, "field 'aivTwitter'", AppCompatImageView.class);
    aivTwitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_sina, "field 'aivSina' and method 'onViewClicked'");
    target.aivSina = Utils.castView(view, R.id.aiv_sina, "field 'aivSina'", AppCompatImageView.class);
    aivSinaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.aiv_weChart, "field 'aivWeChart' and method 'onViewClicked'");
    target.aivWeChart = Utils.castView(view, R.id.aiv_weChart, "field 'aivWeChart'", AppCompatImageView.class);
    aivWeChartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginRegisterActivity target = this.target;
    // A second unbind call fails here instead of working on views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlLoginRegister = null;
    target.tvError = null;
    target.vpLoginRegister = null;
    target.tvStatement = null;
    target.cbStatement = null;
    target.tvQuestion = null;
    target.aivFacebook = null;
    target.aivTwitter = null;
    target.aivSina = null;
    target.aivWeChart = null;

    // Detaching the listeners drops the anonymous listener objects, each of which holds a
    // reference to the target.
    tvStatementView.setOnClickListener(null);
    tvStatementView = null;
    tvQuestionView.setOnClickListener(null);
    tvQuestionView = null;
    aivFacebookView.setOnClickListener(null);
    aivFacebookView = null;
    aivTwitterView.setOnClickListener(null);
    aivTwitterView = null;
    aivSinaView.setOnClickListener(null);
    aivSinaView = null;
    aivWeChartView.setOnClickListener(null);
    aivWeChartView = null;
  }
}
