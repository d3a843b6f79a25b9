/*
 * Shows the summary of the current sleep-travel phase and lets the user finish, skip or continue
 * it. initView reads the global status from MGlobal and a SleepTourismSummaryBean from the intent.
 * handleData turns the phase's day count into a progress value that picks the title, button and
 * skip texts. Those displayed texts then act as state: onViewClicked compares them with string
 * resources to decide whether to confirm and advance, end the phase through
 * UpdateSleepTourismStatusPresenter, or just close. Picking a rating in the radio group sends it
 * at once through AddReportFeedBackPresenter.
 */
package com.dorrebex.mh.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.service.entity.SleepTourismSummaryBean;
import com.dorrebex.mh.service.presenter.AddReportFeedBackPresenter;
import com.dorrebex.mh.service.presenter.UpdateSleepTourismStatusPresenter;
import com.dorrebex.mh.service.view.BaseParamErrorView;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.ResourceUtil;
import com.dorrebex.mh.util.StringUtil;
import com.dorrebex.mh.widget.AppButton;
import com.dorrebex.mh.widget.dialog.AppDialog;

public class SleepDetailActivity extends BaseActivity {

    /**
     * Rating chosen in rg_level, 1 to 5. It stays 0 until a button is picked and is read by
     * reportFeedBackView when the feedback request is built.
     */
    private int mContent;
    @BindView(R.id.ll_top)
    LinearLayout mLlTop;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_sub_title)
    TextView mTvSubTitle;
    @BindView(R.id.pb_top)
    ProgressBar mPbTop;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.tv_score)
    TextView mTvScore;
    @BindView(R.id.tv_interrupt_count_title)
    TextView mTvInterruptCountTitle;
    @BindView(R.id.tv_interrupt_count)
    TextView mTvInterruptCount;
    @BindView(R.id.tv_snore_count)
    TextView mTvSnoreCount;
    @BindView(R.id.tv_avg_snore_count_title)
    TextView mTvAvgSnoreCountTitle;
    @BindView(R.id.tv_avg_snore_count)
    TextView mTvAvgSnoreCount;
    @BindView(R.id.tv_skip)
    TextView mTvSkip;
    @BindView(R.id.bt_bottom)
    AppButton mBtBottom;
    @BindView(R.id.rg_level)
    RadioGroup mRgLevel;

    private UpdateSleepTourismStatusPresenter mUpdateSleepTourismStatusPresenter;
    private AddReportFeedBackPresenter mAddReportFeedBackPresenter;


    /**
     * A successful feedback post changes nothing on screen; only failures surface, as a toast.
     */
    private BaseParamErrorView<String> reportFeedBackView = new BaseParamErrorView<String>() {
        @Override
        public Object getParam() {
            return mContent;
        }

        @Override
        public void onSuccess(String s) {

        }

        @Override
        public void onErrorMsg(String msg) {
            // Concatenating with "" turns a null message into the text "null" rather than
            // throwing.
            showToast("" + msg);
        }
    };

    private BaseParamErrorView<String> mUpdateSleepTourismView = new BaseParamErrorView<String>() {
        @Override
        public Object getParam() {
            // Always supplies 2 as the status update parameter, regardless of the current phase.
            return 2;
        }

        @Override
        public void onSuccess(String s) {
            // Finishing and then starting the completion screen keeps this screen off the back
            // stack.
            finish();
            startActivity(new Intent(context, TravelCompleteActivity.class));
        }

        @Override
        public void onErrorMsg(String msg) {
            showToast("" + msg);
            // On failure the screen still closes, after the toast.
            finish();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sleep_detail;
    }

    @Override
    protected void initActivity() {
        mUpdateSleepTourismStatusPresenter = new UpdateSleepTourismStatusPresenter();
        mUpdateSleepTourismStatusPresenter.attachView(mUpdateSleepTourismView);

        mAddReportFeedBackPresenter = new AddReportFeedBackPresenter();
        mAddReportFeedBackPresenter.attachView(reportFeedBackView);

    }

    @Override
    protected void initView() {
        setShapeColor(mLlTop, new int[]{ResourceUtil.getColor(R.color.purple_4), ResourceUtil.getColor(R.color.purple_3)});

        // Status 2 reveals the intervention and phase-one snore rows, while any other status
        // reveals the tip instead.
        if (MGlobal.get().getSleep_tourism_status() == 2) {
            mTvAvgSnoreCountTitle.setVisibility(View.VISIBLE);
            mTvAvgSnoreCount.setVisibility(View.VISIBLE);
            mTvInterruptCountTitle.setVisibility(View.VISIBLE);
            mTvInterruptCount.setVisibility(View.VISIBLE);
        } else {
            mTvTip.setVisibility(View.VISIBLE);
        }

        // The listener field is initialised during construction, before initView runs, so it is
        // already non-null even though it is declared further down.
        mRgLevel.setOnCheckedChangeListener(levelChangeListener);
        // The launching intent must carry a SleepTourismSummaryBean under EXTRA_DATA, since
        // handleData reads it without a null check.
        handleData((SleepTourismSummaryBean) getIntent().getSerializableExtra("EXTRA_DATA"));
    }

    @Override
    protected String getTitleName() {
        return null;
    }

    private void handleData(SleepTourismSummaryBean data) {
        // each travel phase lasts three days
        int progress = (int) (data.getPhase_days() * 100f / 3f);
        // Progress is truncated: 1 day gives 33, 2 give 66, and only 3 give exactly 100, the value
        // the branches below treat as a finished phase. The animated overload exists only from API
        // 24, so older devices get the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mPbTop.setProgress(progress, true);
        } else {
            mPbTop.setProgress(progress);
        }
        // Status 1 gets the phase-one texts and any other status gets the phase-two texts. When a
        // phase is finished the skip link is hidden, so onViewClicked only sees a skip text for an
        // unfinished phase.
        if (MGlobal.get().getSleep_tourism_status() == 1) {
            if (progress != 100) {
                mTvTitle.setText(R.string.text_back_one);
                mBtBottom.setText(R.string.text_report_detail);
                mTvSkip.setText(R.string.text_skip_to_two);
            } else {
                mTvTitle.setText(R.string.text_one_finished);
                mBtBottom.setText(R.string.text_go_part_two);
                mTvSkip.setVisibility(View.GONE);
            }
        } else {
            if (progress != 100) {
                mBtBottom.setText(R.string.text_report_detail);
                mTvTitle.setText(R.string.text_back_two);
                mTvSkip.setText(R.string.text_skip_finish_two);
            } else {
                mTvTitle.setText(R.string.text_two_finished);
                mBtBottom.setText(R.string.text_travel_complete);
                mTvSkip.setVisibility(View.GONE);
            }
        }

        // Each number is joined with a unit suffix by StringUtil.getSpannable; the average snore
        // view shows the phase-one snore count.
        mTvSnoreCount.setText(StringUtil.getSpannable(data.getSnore_count() + "", "次"));
        mTvScore.setText(StringUtil.getSpannable(data.getScore() + "", "分"));
        mTvInterruptCount.setText(StringUtil.getSpannable(data.getIntervention_num() + "", "次"));
        mTvAvgSnoreCount.setText(StringUtil.getSpannable(data.getPhase1_snore_count() + "", "次"));
    }

    @OnClick({R.id.tv_skip, R.id.bt_bottom})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_skip:
                // The skip link's text, set in handleData, decides which confirmation dialog
                // appears.
                String hint = mTvSkip.getText().toString();
                if (TextUtils.equals(hint, getString(R.string.text_skip_finish_two))) {
                    new AppDialog.Builder(context, AppDialog.Style.NORMAL_DOUBLE_HORIZONTAL)
                            .setTitle(getString(R.string.text_prompt))
                            .setContent(getString(R.string.text_finish_content))
                            .setPositiveText(getString(R.string.text_sure_finish))
                            .setNegativeText(getString(R.string.tv_cancel))
                            .setOnButtonClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // 1 is the positive button
                                    if (which == 1) {
                                        // Truncated progress separates the days: 33 is below 40
                                        // and logs the first-day event, while 66 logs the
                                        // second-day one.
                                        if (mPbTop.getProgress() < 40) {
                                            MobclickAgent.onEvent(context, "journey_part_two_day_first_end");
                                        } else {
                                            MobclickAgent.onEvent(context, "journey_part_two_day_seconds_end");
                                        }
                                        // Sends the status update; the result arrives in
                                        // mUpdateSleepTourismView, which finishes the screen
                                        // either way.
                                        mUpdateSleepTourismStatusPresenter.handle(context);
                                    }
                                }
                            })
                            .create()
                            .show();
                } else if (TextUtils.equals(hint, getString(R.string.text_skip_to_two))) {
                    new AppDialog.Builder(context, AppDialog.Style.NORMAL_DOUBLE_HORIZONTAL)
                            .setTitle(getString(R.string.text_skip_title))
                            .setContent(getString(R.string.text_skip_content))
                            .setPositiveText(getString(R.string.text_sure_start))
                            .setNegativeText(getString(R.string.tv_cancel))
                            .setOnButtonClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (which == 1) {
                                        if (mPbTop.getProgress() < 40) {
                                            MobclickAgent.onEvent(context, "journey_part_one_day_first_end");
                                        } else {
                                            MobclickAgent.onEvent(context, "journey_part_one_day_seconds_end");
                                        }
                                        // Skipping phase one opens part two directly, with no
                                        // server call here.
                                        startActivity(new Intent(context, SleepTravelPartTwoActivity.class));
                                        finish();
                                    }
                                }
                            })
                            .create()
                            .show();

                }
                break;
            case R.id.bt_bottom:
                // The button text from handleData selects the next screen. The report-detail text
                // matches neither branch, so that button only closes this screen.
                String content = mBtBottom.getText().toString();
                if (TextUtils.equals(content, getString(R.string.text_go_part_two))) {
                    Intent intent = new Intent(context, SleepTravelPartTwoActivity.class);
                    startActivity(intent);
                } else if (TextUtils.equals(content, getString(R.string.text_travel_complete))) {
                    Intent intent = new Intent(context, TravelCompleteActivity.class);
                    startActivity(intent);
                }
                // Every bottom-button path closes this screen, whether or not another one was
                // started.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both presenters were created in initActivity, so stopping them here relies on that
        // having run.
        mUpdateSleepTourismStatusPresenter.onStop();
        mAddReportFeedBackPresenter.onStop();
    }

    @Override
    protected void onBackClick() {
        //拦截back
    }

    private RadioGroup.OnCheckedChangeListener levelChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Reads the group's checked id rather than the checkedId argument; when the check is
            // cleared no case matches and mContent keeps its previous value.
            switch (mRgLevel.getCheckedRadioButtonId()) {
                case R.id.rb1:
                    mContent = 1;
                    break;
                case R.id.rb2:
                    mContent = 2;
                    break;
                case R.id.rb3:
                    mContent = 3;
                    break;
                case R.id.rb4:
                    mContent = 4;
                    break;
                case R.id.rb5:
                    mContent = 5;
                    break;
            }
            // Every change sends feedback immediately, so switching from rb2 to rb4 posts twice,
            // first with 2 and then with 4.
            mAddReportFeedBackPresenter.handle(context);
        }
    };
}
