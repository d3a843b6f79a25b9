/*
 * Connects a ScoreUserListAdapter.ViewHolder's seven view fields to the matching views inside one
 * inflated row, and later releases them. The constructor finds each id under the given source view
 * and casts it to the field's type. unbind clears the stored target before it nulls every field,
 * so a second unbind call throws.
 */
package com.dorrebex.mh.ui.adapter;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;
import com.dorrebex.mh.widget.EvaluateView;

public class ScoreUserListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ScoreUserListAdapter.ViewHolder target;

  /**
   * Each lookup fails with an error that names the field if its id is missing under source or if
   * the view there has a different type.
   */
  public ScoreUserListAdapter$ViewHolder_ViewBinding(ScoreUserListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvBottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'tvBottom'", TextView.class);
    target.tvBodyMove = Utils.findRequiredViewAsType(source, R.id.tv_defeat_users, "field 'tvBodyMove'", TextView.class);
    target.tvEvaluateScore = Utils.findRequiredViewAsType(source, R.id.tv_evaluate_score, "field 'tvEvaluateScore'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    target.evUserEvaluate = Utils.findRequiredViewAsType(source, R.id.ev_user_evaluate, "field 'evUserEvaluate'", EvaluateView.class);
    target.aivMark = Utils.findRequiredViewAsType(source, R.id.aiv_mark, "field 'aivMark'", AppCompatImageView.class);
    target.aivSyncSub = Utils.findRequiredViewAsType(source, R.id.aiv_sync_sub, "field 'aivSyncSub'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    ScoreUserListAdapter.ViewHolder target = this.target;
    // target is nulled before the fields, so this check rejects any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBottom = null;
    target.tvBodyMove = null;
    target.tvEvaluateScore = null;
    target.tvScore = null;
    target.evUserEvaluate = null;
    target.aivMark = null;
    target.aivSyncSub = null;
  }
}
