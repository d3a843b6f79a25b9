package com.dorrebex.mh.ui.adapter;

import android.support.v7.widget.q;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.dorrebex.mh.R;
import com.dorrebex.mh.widget.EvaluateView;

public class ScoreUserListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ScoreUserListAdapter.ViewHolder target;

  public ScoreUserListAdapter$ViewHolder_ViewBinding(ScoreUserListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvBottom = b_2.a(source, R.id.tv_bottom, "field 'tvBottom'", TextView.class);
    target.tvBodyMove = b_2.a(source, R.id.tv_defeat_users, "field 'tvBodyMove'", TextView.class);
    target.tvEvaluateScore = b_2.a(source, R.id.tv_evaluate_score, "field 'tvEvaluateScore'", TextView.class);
    target.tvScore = b_2.a(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    target.evUserEvaluate = b_2.a(source, R.id.ev_user_evaluate, "field 'evUserEvaluate'", EvaluateView.class);
    target.aivMark = b_2.a(source, R.id.aiv_mark, "field 'aivMark'", q.class);
    target.aivSyncSub = b_2.a(source, R.id.aiv_sync_sub, "field 'aivSyncSub'", q.class);
  }

  @Override
  public void unbind() {
    ScoreUserListAdapter.ViewHolder target = this.target;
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
