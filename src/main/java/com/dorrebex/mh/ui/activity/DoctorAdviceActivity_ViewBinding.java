package com.dorrebex.mh.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrebex.mh.R;

public class DoctorAdviceActivity_ViewBinding implements Unbinder {
  private DoctorAdviceActivity target;

  private View viewDoctorQuestion;

  public DoctorAdviceActivity_ViewBinding(DoctorAdviceActivity target, View source) {
    this.target = target;

    View view;
    target.mSleepLenContentView = Utils.a(source, R.id.sleep_len_content_view, "field 'mSleepLenContentView'", TextView.class);
    target.mAsleepContentView = Utils.a(source, R.id.asleep_content_view, "field 'mAsleepContentView'", TextView.class);
    target.mDeepContentView = Utils.a(source, R.id.deep_content_view, "field 'mDeepContentView'", TextView.class);
    target.mRemContentView = Utils.a(source, R.id.rem_content_view, "field 'mRemContentView'", TextView.class);
    target.mLightContentView = Utils.a(source, R.id.light_content_view, "field 'mLightContentView'", TextView.class);
    target.mBreathAvgContentView = Utils.a(source, R.id.breath_avg_content_view, "field 'mBreathAvgContentView'", TextView.class);
    target.mHeartAvgContentView = Utils.a(source, R.id.heart_avg_content_view, "field 'mHeartAvgContentView'", TextView.class);
    target.mSnoreInterventionContentView = Utils.a(source, R.id.snore_intervention_content_view, "field 'mSnoreInterventionContentView'", TextView.class);
    target.mBodyMoveContentView = Utils.a(source, R.id.body_move_content_view, "field 'mBodyMoveContentView'", TextView.class);
    target.mScoreContentView = Utils.a(source, R.id.score_content_view, "field 'mScoreContentView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.doctor_question_view, "field 'doctorQuestion' and method 'onViewClicked'");
    target.doctorQuestion = view;
    viewDoctorQuestion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.mShareTextView = Utils.a(source, R.id.share_text_view, "field 'mShareTextView'", TextView.class);
    target.mSleepLenTitleView = Utils.a(source, R.id.sleep_len_title_view, "field 'mSleepLenTitleView'", TextView.class);
    target.mAsleepTitleView = Utils.a(source, R.id.asleep_title_view, "field 'mAsleepTitleView'", TextView.class);
    target.mDeepTitleView = Utils.a(source, R.id.deep_title_view, "field 'mDeepTitleView'", TextView.class);
    target.mRemTitleView = Utils.a(source, R.id.rem_title_view, "field 'mRemTitleView'", TextView.class);
    target.mLightTitleView = Utils.a(source, R.id.light_title_view, "field 'mLightTitleView'", TextView.class);
    target.mBreathAvgTitleView = Utils.a(source, R.id.breath_avg_title_view, "field 'mBreathAvgTitleView'", TextView.class);
    target.mHeartAvgTitleView = Utils.a(source, R.id.heart_avg_title_view, "field 'mHeartAvgTitleView'", TextView.class);
    target.mSnoreInterventionTitleView = Utils.a(source, R.id.snore_intervention_title_view, "field 'mSnoreInterventionTitleView'", TextView.class);
    target.mBodyMoveTitleView = Utils.a(source, R.id.body_move_title_view, "field 'mBodyMoveTitleView'", TextView.class);
    target.mScoreTitleView = Utils.a(source, R.id.score_title_view, "field 'mScoreTitleView'", TextView.class);
    target.mContentView = Utils.a(source, R.id.content_view, "field 'mContentView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DoctorAdviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSleepLenContentView = null;
    target.mAsleepContentView = null;
    target.mDeepContentView = null;
    target.mRemContentView = null;
    target.mLightContentView = null;
    target.mBreathAvgContentView = null;
    target.mHeartAvgContentView = null;
    target.mSnoreInterventionContentView = null;
    target.mBodyMoveContentView = null;
    target.mScoreContentView = null;
    target.doctorQuestion = null;
    target.mShareTextView = null;
    target.mSleepLenTitleView = null;
    target.mAsleepTitleView = null;
    target.mDeepTitleView = null;
    target.mRemTitleView = null;
    target.mLightTitleView = null;
    target.mBreathAvgTitleView = null;
    target.mHeartAvgTitleView = null;
    target.mSnoreInterventionTitleView = null;
    target.mBodyMoveTitleView = null;
    target.mScoreTitleView = null;
    target.mContentView = null;

    viewDoctorQuestion.setOnClickListener(null);
    viewDoctorQuestion = null;
  }
}
