/*
 * Shows sleep advice for one user and day, fetched through a presenter and rendered into paired
 * title and content text views. initActivity creates the presenter and attaches the anonymous
 * callback. initView then starts the request, so it depends on initActivity having run first. The
 * callback supplies the request parameters from the launching intent and the device language, and
 * receives either a ChunyuAdviceBean or an error message. onDestroy stops the presenter, and a
 * button opens the sleep question screen.
 */
package com.dorrebex.mh.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.dorrebex.mh.R;
import com.dorrebex.mh.service.entity.ChunyuAdviceBean;
import com.dorrebex.mh.service.presenter.GetChunyuAdvicePresenter;
import com.dorrebex.mh.service.view.BaseMapErrorView;
import com.dorrebex.mh.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Views, the presenter and the callback are all owned by this one activity instance; no state is
 * static.
 */
public class SleepAdviceActivity extends BaseActivity {
    /**
     * The bound fields form ten pairs, each a content view and its matching title view, and
     * onSuccess shows or hides both members of a pair together.
     */
    @BindView(R.id.sleep_len_content_view)
    TextView mSleepLenContentView;
    @BindView(R.id.asleep_content_view)
    TextView mAsleepContentView;
    @BindView(R.id.deep_content_view)
    TextView mDeepContentView;
    @BindView(R.id.rem_content_view)
    TextView mRemContentView;
    @BindView(R.id.light_content_view)
    TextView mLightContentView;
    @BindView(R.id.breath_avg_content_view)
    TextView mBreathAvgContentView;
    @BindView(R.id.heart_avg_content_view)
    TextView mHeartAvgContentView;
    @BindView(R.id.snore_intervention_content_view)
    TextView mSnoreInterventionContentView;
    @BindView(R.id.body_move_content_view)
    TextView mBodyMoveContentView;
    @BindView(R.id.score_content_view)
    TextView mScoreContentView;
    @BindView(R.id.share_text_view)
    TextView mShareTextView;
    @BindView(R.id.sleep_len_title_view)
    TextView mSleepLenTitleView;
    @BindView(R.id.asleep_title_view)
    TextView mAsleepTitleView;
    @BindView(R.id.deep_title_view)
    TextView mDeepTitleView;
    @BindView(R.id.rem_title_view)
    TextView mRemTitleView;
    @BindView(R.id.light_title_view)
    TextView mLightTitleView;
    @BindView(R.id.breath_avg_title_view)
    TextView mBreathAvgTitleView;
    @BindView(R.id.heart_avg_title_view)
    TextView mHeartAvgTitleView;
    @BindView(R.id.snore_intervention_title_view)
    TextView mSnoreInterventionTitleView;
    @BindView(R.id.body_move_title_view)
    TextView mBodyMoveTitleView;
    @BindView(R.id.score_title_view)
    TextView mScoreTitleView;
    @BindView(R.id.content_view)
    LinearLayout mContentView;

    /**
     * Null until initActivity runs; initView and onDestroy both dereference it.
     */
    private GetChunyuAdvicePresenter mGetChunyuAdvicePresenter;
    /**
     * As an anonymous inner class it can reach getResources, getIntent and showToast on the
     * enclosing activity.
     */
    private BaseMapErrorView<ChunyuAdviceBean> mChunyuAdviceBeanBaseMapErrorView = new BaseMapErrorView<ChunyuAdviceBean>() {
        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            String language = "";
            // Compares only the language code. Locale.CHINESE prints as "zh", so a zh_CN or zh_TW
            // device gives "chinese", while fr_FR gives "fr" and falls through to "English".
            String name = getResources().getConfiguration().locale.getLanguage();
            if (name.equals(Locale.CHINESE.toString())) {
                language = "chinese";
            } else {
                language = "English";
            }

            // getStringExtra returns null when the extra is absent, and HashMap accepts null
            // values, so the key is still sent with a null value.
            params.put("user_id", getIntent().getStringExtra("user_id"));
            params.put("day", getIntent().getStringExtra("day"));
            params.put("language", language);

            return params;
        }

        @Override
        public void onSuccess(ChunyuAdviceBean chunyuAdviceBeans) {
            // A null result leaves every view in its layout state.
            if (chunyuAdviceBeans == null) return;
            // Text is assigned before visibility is decided; a hidden view still holds its null or
            // empty text.
            mSleepLenContentView.setText(chunyuAdviceBeans.getSleep_len());
            mAsleepContentView.setText(chunyuAdviceBeans.getAsleep());
            mDeepContentView.setText(chunyuAdviceBeans.getDeep());
            mRemContentView.setText(chunyuAdviceBeans.getRem());
            mLightContentView.setText(chunyuAdviceBeans.getLight());
            mBreathAvgContentView.setText(chunyuAdviceBeans.getBreath_avg());
            mHeartAvgContentView.setText(chunyuAdviceBeans.getHeart_avg());
            mSnoreInterventionContentView.setText(chunyuAdviceBeans.getSnore_intervention());
            mBodyMoveContentView.setText(chunyuAdviceBeans.getBody_move());
            mScoreContentView.setText(chunyuAdviceBeans.getScore());

            // TextUtils.isEmpty is true for both null and "", so either value hides the content
            // view and its title. For example, a score of "" makes both score views GONE, while "
            // " keeps them VISIBLE with a blank line. Each getter is called twice, once per view
            // in the pair.
            mSleepLenContentView.setVisibility(TextUtils.isEmpty(chunyuAdviceBeans.getSleep_len()) ? View.GONE : View.VISIBLE);
            mSleepLenTitleView.setVisibility(TextUtils.isEmpty(chunyuAdviceBeans.getSleep_len()) ? View.GONE : View.VISIBLE);
            mAsleepContentView.setVisibility(TextUtils.isEmpty(chunyuAdviceBeans.getAsleep()) ? View.GONE : View.VISIBLE);
            mAsleepTitleView.setVisibility(TextUtils.isEmpty(chunyuAdviceBeans.getAsleep()) ? View.GONE : View.VISIBLE);
            mDeepContentView.setVisibility(TextUtils.isEmpty(chunyuAdviceBeans.getDeep()) ? View.GONE : View.VISIBLE);
            mDeepTitleView.setVisibility(TextUtils.isEmpty(chunyuAdviceBeans.getDeep()) ? View.GONE : View.VISIBLE);
            mRemContentView.setVisibility(TextUtils.isEmpty(chunyuAdviceBeans.getRem()) ? View.GONE : View.VISIBLE);
            mRemTitleView.setVisibility(TextUtils.isEmpty(chunyuAdviceBeans.getRem()) ? View.GONE : View.VISIBLE);
            mLightContentView.setVisibility(TextUtils.isEmpty(chunyuAdviceBeans.getLight()) ? View.GONE : View.VISIBLE);
            mLightTitleView.setVisibility(TextUtils.isEmpty(chunyuAdviceBeans.getLight()) ? View.GONE : View.VISIBLE);
            mBreathAvgContentView.setVisibility(TextUtils.isEmpty(chunyuAdviceBeans.getBreath_avg()) ? View.GONE : View.VISIBLE);
            mBreathAvgTitleView.setVisibility(TextUtils.isEmpty(chunyuAdviceBeans.getBreath_avg()) ? View.GONE : View.VISIBLE);
            mHeartAvgContentView.setVisibility(TextUtils.isEmpty(chunyuAdviceBeans.getHeart_avg()) ? View.GONE : View.VISIBLE);
            mHeartAvgTitleView.setVisibility(TextUtils.isEmpty(chunyuAdviceBeans.getHeart_avg()) ? View.GONE : View.VISIBLE);
            mSnoreInterventionContentView.setVisibility(TextUtils.isEmpty(chunyuAdviceBeans.getSnore_intervention()) ? View.GONE : View.VISIBLE);
            mSnoreInterventionTitleView.setVisibility(TextUtils.isEmpty(chunyuAdviceBeans.getSnore_intervention()) ? View.GONE : View.VISIBLE);
            mBodyMoveContentView.setVisibility(TextUtils.isEmpty(chunyuAdviceBeans.getBody_move()) ? View.GONE : View.VISIBLE);
            mBodyMoveTitleView.setVisibility(TextUtils.isEmpty(chunyuAdviceBeans.getBody_move()) ? View.GONE : View.VISIBLE);
            mScoreContentView.setVisibility(TextUtils.isEmpty(chunyuAdviceBeans.getScore()) ? View.GONE : View.VISIBLE);
            mScoreTitleView.setVisibility(TextUtils.isEmpty(chunyuAdviceBeans.getScore()) ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onErrorMsg(String msg) {
            // The server's message is dropped, and the user sees only the fixed load-failure
            // string.
            showToast(R.string.tip_load_fail);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_doctor_advice;
    }

    @Override
    protected void initActivity() {
        // The callback must be attached here, before initView calls handle, so that results have a
        // target.
        mGetChunyuAdvicePresenter = new GetChunyuAdvicePresenter();
        mGetChunyuAdvicePresenter.attachView(mChunyuAdviceBeanBaseMapErrorView);
        // Records the "sleep_advice" analytics event each time initActivity runs, independent of
        // whether the fetch later succeeds.
        MobclickAgent.onEvent(context, "sleep_advice");
    }

    @Override
    protected void initView() {
        // Fires the fetch; the views fill in asynchronously through onSuccess or onErrorMsg.
        mGetChunyuAdvicePresenter.handle(context);

    }

    @Override
    protected String getTitleName() {
        return getString(R.string.text_sleep_advice_question);
    }

    @Override
    protected void onDestroy() {
        // Stopping the presenter before super.onDestroy keeps late responses from touching this
        // activity's views after it is torn down.
        mGetChunyuAdvicePresenter.onStop();
        super.onDestroy();
    }


    @OnClick({R.id.bt_sleep_advice})
    public void onViewClicked() {
        // Opens SleepQuestionActivity without passing the user_id or day extras this screen
        // received.
        startActivity(new Intent(context, SleepQuestionActivity.class));
    }
}
