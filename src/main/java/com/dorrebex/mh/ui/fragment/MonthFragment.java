/*
 * Shows a monthly sleep report: average scores, sleep duration, deep sleep, heart rate, breath
 * rate, body movement and snoring, each as a text value and a chart. An RxBus event of type 6
 * supplies the user id, year and month. handleDataRequest then refills one shared parameter map
 * and starts seven presenters. Each presenter hands its result to its own BaseMapView callback,
 * which formats numbers through setFormatText and feeds a chart widget. Tapping a day on the score
 * calendar posts a type 8 event for that day, and the mark icons open UnscrambleActivity with a
 * layout name. onDestroyView stops all presenters and drops the bus subscription.
 */
package com.dorrebex.mh.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.service.bus.OneEvent;
import com.dorrebex.mh.service.bus.RxBus;
import com.dorrebex.mh.service.bus.RxBusSubscriber;
import com.dorrebex.mh.service.bus.RxSubscriptions;
import com.dorrebex.mh.service.entity.MonthBreathBean;
import com.dorrebex.mh.service.entity.MonthHeartBean;
import com.dorrebex.mh.service.entity.MonthSummaryBean;
import com.dorrebex.mh.service.entity.MoveRevolveBean;
import com.dorrebex.mh.service.entity.MoveRevolveChartBean;
import com.dorrebex.mh.service.entity.SleepCycleBean;
import com.dorrebex.mh.service.entity.SleepTimeBean;
import com.dorrebex.mh.service.entity.SnoreResultBean;
import com.dorrebex.mh.service.entity.TwoValueChartBean;
import com.dorrebex.mh.service.presenter.MonthBreathPresenter;
import com.dorrebex.mh.service.presenter.MonthHeartPresenter;
import com.dorrebex.mh.service.presenter.MonthMovePresenter;
import com.dorrebex.mh.service.presenter.MonthSleepCyclePresenter;
import com.dorrebex.mh.service.presenter.MonthSleepDurationPresenter;
import com.dorrebex.mh.service.presenter.MonthSnorePresenter;
import com.dorrebex.mh.service.presenter.MonthSummaryPresenter;
import com.dorrebex.mh.service.view.BaseMapView;
import com.dorrebex.mh.ui.activity.UnscrambleActivity;
import com.dorrebex.mh.ui.base.BaseScrollAbleFragment;
import com.dorrebex.mh.ui.other.OnScoreBallClickListener;
import com.dorrebex.mh.util.MUtil;
import com.dorrebex.mh.widget.chart.MonthSignChartView;
import com.dorrebex.mh.widget.chart.MonthSleepCycleChartView;
import com.dorrebex.mh.widget.chart.MonthSleepTimeChartView;
import com.dorrebex.mh.widget.chart.SleepEvaluateCalendarView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 月报
 */
public class MonthFragment extends BaseScrollAbleFragment implements OnScoreBallClickListener {
    //身动翻动数据
    private List<TwoValueChartBean> bodyMoveList;
    //打鼾打断数据
    private List<TwoValueChartBean> snoreList;
    //月报-睡眠质量
    @BindView(R.id.tv_avg_score)
    TextView tvAvgScore;
    @BindView(R.id.tv_work_day_score)
    TextView tvWorkDayScore;
    @BindView(R.id.tv_weekend_score)
    TextView tvWeekendScore;
    @BindView(R.id.sec_month_fragment)
    SleepEvaluateCalendarView secMonthFragment;
    @BindView(R.id.tv_best_sleep_evaluate)
    TextView tvBestSleepEvaluate;
    //月报-睡眠时长
    @BindView(R.id.tv_avg_sleep_time)
    TextView tvAvgSleepTime;
    @BindView(R.id.mtc_month_fragment)
    MonthSleepTimeChartView mtcMonthFragment;
    //月报-睡眠周期
    @BindView(R.id.tv_avg_sleep_cycle)
    TextView tvAvgSleepCycle;
    @BindView(R.id.mcc_sleep_cycle)
    MonthSleepCycleChartView mccSleepCycle;
    //月报-心率
    @BindView(R.id.tv_avg_heart_rate)
    TextView tvAvgHeartRate;
    @BindView(R.id.msc_heart_rate)
    MonthSignChartView mscHeartRate;
    //月报-呼吸率
    @BindView(R.id.tv_avg_breath_rate)
    TextView tvAvgBreathRate;
    @BindView(R.id.msc_breath_rate)
    MonthSignChartView mscBreathRate;
    //月报-身动翻动
    @BindView(R.id.tv_avg_body_move)
    TextView tvAvgBodyMove;
    @BindView(R.id.tv_avg_body_revolve)
    TextView tvAvgBodyRevolve;
    @BindView(R.id.msc_body_move)
    MonthSignChartView mscBodyMove;
    //月报-打鼾
    @BindView(R.id.tv_snore_count)
    TextView mTvSnoreCount;
    @BindView(R.id.tv_avg_intercept_count)
    TextView mTvAvgInterceptCount;
    @BindView(R.id.msc_snore)
    MonthSignChartView mMscSnore;
    @BindView(R.id.tv_user_id)
    TextView mTvUserId;

    //订阅事件
    private Disposable disposable;
    //显示日期
    private int currUserId = -1;
    /**
     * Month key in the form year-month, built from the type 6 event; while it is empty, or
     * currUserId is still -1, handleDataRequest sends nothing.
     */
    private String date = "";
    /**
     * Placeholder text loaded from R.string.tv_empty in initFragment; setFormatText shows it
     * instead of a number when the value is -1 (for durations, any value at or below -1).
     */
    private String emptyStr;
    /**
     * Single map instance that every view callback returns from getParams, so refilling it in
     * getMonthParams changes what all seven presenters send on their next request.
     */
    private Map<String, String> params;
    private MonthSummaryPresenter monthSummaryPresenter;
    private MonthSleepDurationPresenter monthSleepDurationPresenter;
    private MonthSleepCyclePresenter monthSleepCyclePresenter;
    private MonthHeartPresenter monthHeartPresenter;
    private MonthBreathPresenter monthBreathPresenter;
    private MonthMovePresenter monthMovePresenter;
    private MonthSnorePresenter monthSnorePresenter;
    /**
     * Fills the sleep quality block: overall, weekday and weekend average scores, the best day,
     * and the per-day score calendar.
     */
    private BaseMapView<MonthSummaryBean> monthSummaryView = new BaseMapView<MonthSummaryBean>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onSuccess(MonthSummaryBean bean) {
            if (bean == null) return;
            // substring(8) keeps the characters from index 8 onward; for a string laid out as
            // yyyy-MM-dd that is the two-digit day. An empty or null best date leaves the previous
            // text in place.
            if (!TextUtils.isEmpty(bean.getBest_date()))
                tvBestSleepEvaluate.setText(bean.getBest_date().substring(8));
            // Type 0 prints the bare score; the getter must yield a boxed Integer, since
            // setFormatText casts its Object argument to int.
            setFormatText(tvAvgScore, bean.getScore_avg(), 0);
            setFormatText(tvWorkDayScore, bean.getScore_weekday(), 0);
            setFormatText(tvWeekendScore, bean.getScore_weekend(), 0);
            secMonthFragment.setDateAndData(bean.getChart_data(), bean.getBest_date());
        }
    };
    /**
     * Fills the sleep duration block from an average given in minutes and passes the per-day chart
     * data to the duration chart.
     */
    private BaseMapView<SleepTimeBean> monthSleepDurationView = new BaseMapView<SleepTimeBean>() {

        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onSuccess(SleepTimeBean bean) {
            if (bean == null) return;
            // The average arrives as a String and is parsed so setFormatText can cast it to int; a
            // value of "-1" parses to -1 and is shown as the placeholder.
            int sleepDurationAvgMinute = Integer.parseInt(bean.getSleep_duration_avg_minute());
            setFormatText(tvAvgSleepTime, sleepDurationAvgMinute, 1);
            mtcMonthFragment.setChartData(bean.getChart_data());
        }
    };
    /**
     * Fills the snoring block with average snore and intervention counts, then turns each per-day
     * entry into a two-bar chart row.
     */
    private BaseMapView<SnoreResultBean> monthSnoreView = new BaseMapView<SnoreResultBean>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onSuccess(SnoreResultBean bean) {
            if (bean == null) return;
            setFormatText(mTvSnoreCount, bean.getSnore_num_avg(), 3);
            setFormatText(mTvAvgInterceptCount, bean.getIntervention_num_avg(), 3);
            // The list is reused across months, so it is cleared first; otherwise rows from the
            // previously shown month would be added to the new ones.
            snoreList.clear();
            List<SnoreResultBean.SnoreInterruptBean> chart_data = bean.getChart_data();
            // A null or empty chart list clears the chart by passing null rather than an empty
            // list.
            if (chart_data == null || chart_data.isEmpty()) {
                mMscSnore.setTwoColumnData(null);
            } else {
                for (int i = 0; i < chart_data.size(); i++) {
                    // Each entry becomes one row: the left value is the snore count and the right
                    // value is the intervention count, keyed by the entry's date.
                    TwoValueChartBean twoValueChartBean = new TwoValueChartBean();
                    twoValueChartBean.setDate(chart_data.get(i).getDate());
                    twoValueChartBean.setLeftValue(chart_data.get(i).getSnore_num());
                    twoValueChartBean.setRightValue(chart_data.get(i).getIntervention_num());
                    snoreList.add(twoValueChartBean);
                }
                mMscSnore.setTwoColumnData(snoreList);
            }
        }
    };
    /**
     * Fills the sleep cycle block from the average deep sleep minutes, formatted like sleep
     * duration (type 1), and hands the per-day data to the cycle chart.
     */
    private BaseMapView<SleepCycleBean> monthSleepCycleView = new BaseMapView<SleepCycleBean>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onSuccess(SleepCycleBean bean) {
            if (bean == null) return;
            int sleepDeepAvgMinute = Integer.parseInt(bean.getSleep_deep_duration_avg_minute());
            setFormatText(tvAvgSleepCycle, sleepDeepAvgMinute, 1);
            mccSleepCycle.setChartData(bean.getChart_data());
        }
    };
    /**
     * Heart rate uses type 2, so the average is followed by the R.string.tv_avg_unit text; the
     * chart draws rounded-rectangle bars from the same bean.
     */
    private BaseMapView<MonthHeartBean> monthHeartView = new BaseMapView<MonthHeartBean>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onSuccess(MonthHeartBean bean) {
            if (bean == null) return;
            setFormatText(tvAvgHeartRate, bean.getHeartrate_avg(), 2);
            mscHeartRate.setRoundRectData(bean.getChart_data());
        }
    };
    /**
     * Same pattern as the heart rate view, applied to the breath rate text and chart.
     */
    private BaseMapView<MonthBreathBean> monthBreathView = new BaseMapView<MonthBreathBean>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onSuccess(MonthBreathBean bean) {
            if (bean == null) return;
            setFormatText(tvAvgBreathRate, bean.getBreathrate_avg(), 2);
            mscBreathRate.setRoundRectData(bean.getChart_data());
        }
    };
    /**
     * Fills the body movement block: average move and turn counts, plus per-day rows whose left
     * value is move times and right value is revolve times.
     */
    private BaseMapView<MoveRevolveChartBean> monthMoveView = new BaseMapView<MoveRevolveChartBean>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onSuccess(MoveRevolveChartBean bean) {
            if (bean == null) return;
            setFormatText(tvAvgBodyMove, bean.getBody_move_avg(), 3);
            setFormatText(tvAvgBodyRevolve, bean.getBody_revolve_avg(), 3);
            bodyMoveList.clear();
            if (bean.getChart_data() == null || bean.getChart_data().isEmpty()) {
                mscBodyMove.setTwoColumnData(null);
            } else {
                // Each chart element is cast to MoveRevolveBean before reading date, move and
                // revolve counts; the rows go into bodyMoveList, which is cleared above for the
                // same reason as snoreList.
                for (int i = 0; i < bean.getChart_data().size(); i++) {
                    TwoValueChartBean twoValueChartBean = new TwoValueChartBean();
                    twoValueChartBean.setDate(((MoveRevolveBean) bean.getChart_data().get(i)).getDate());
                    twoValueChartBean.setLeftValue(((MoveRevolveBean) bean.getChart_data().get(i)).getMove_times());
                    twoValueChartBean.setRightValue(((MoveRevolveBean) bean.getChart_data().get(i)).getRevolve_times());
                    bodyMoveList.add(twoValueChartBean);
                }
                mscBodyMove.setTwoColumnData(bodyMoveList);
            }
        }
    };

    //获取月参数
    private Map<String, String> getMonthParams() {
        // Creates the map on first use, then clears and refills it. For user 42 it ends up holding
        // user_id "42" and month set to the current date string.
        if (params == null) params = new HashMap<>();
        params.clear();
        params.put("user_id", currUserId + "");
        params.put("month", date);
        return params;
    }

    //处理数据请求
    private void handleDataRequest() {
        // Guard: nothing is requested until a type 6 event has set both a user and a month.
        if (currUserId == -1 || TextUtils.isEmpty(date)) return;
        getMonthParams();
        // All seven presenters hold the same AtomicInteger, set in initFragment. Resetting it
        // through one of them resets it for every presenter before this batch starts.
        monthSummaryPresenter.getMultiRequestNum().set(0);
        monthSummaryPresenter.handle(context);
        monthSleepDurationPresenter.handle(context);
        monthSleepCyclePresenter.handle(context);
        monthHeartPresenter.handle(context);
        monthBreathPresenter.handle(context);
        monthMovePresenter.handle(context);
        monthSnorePresenter.handle(context);
    }

    /**
     * 设置文本
     *
     * @param textView   目标View
     * @param result     结果值
     * @param resultType 结果类型，0代表平均质量，1代表平均时长 , 2代表平均，3代表次
     */
    private void setFormatText(TextView textView, Object result, int resultType) {
        // Unboxing cast: result must be an Integer, and a null result throws here.
        int anInt = (int) result;
        String resultStr = "";
        switch (resultType) {
            case 0://平均得分
                // Type 0: -1 becomes the placeholder; any other value, including other negatives,
                // prints as digits.
                resultStr = anInt == -1 ? emptyStr : anInt + "";
                break;
            case 1://平均时间
                // Type 1 takes minutes. For example, 135 gives hours 135/60 = 2 and minutes 135%60
                // = 15, passed to tv_avg_sleep_duration. A value of 45 gives "45 " plus
                // tv_sleep_unit, and a value at or below -1 gives the placeholder.
                if (anInt <= -1) {
                    resultStr = emptyStr;
                } else {
                    if (anInt >= 60) {
                        int hours = anInt / 60;
                        int minutes = anInt % 60;
                        resultStr = getString(R.string.tv_avg_sleep_duration, hours, minutes);
                    } else {
                        resultStr = anInt + " " + getString(R.string.tv_sleep_unit);
                    }
                }
                break;
            case 2://平均次数单位
                // Type 2: the unit text is appended even when the placeholder is shown, so -1
                // reads as the placeholder followed by the tv_avg_unit text.
                resultStr = (anInt == -1 ? emptyStr : anInt) + " " + getString(R.string.tv_avg_unit);
                break;
            case 3://次数
                // Type 3 works like type 2 but appends R.string.tv_body_unit_1.
                resultStr = (anInt == -1 ? emptyStr : anInt) + " " + getString(R.string.tv_body_unit_1);
                break;
            // Unknown types leave resultStr empty, so the TextView is cleared.
            default:
                break;
        }
        textView.setText(resultStr);
    }

    /**
     * 订阅事件
     */
    private void subscribeEvent() {
        // Drops any earlier subscription before creating a new one, so calling this again does not
        // leave two subscribers handling the same events.
        RxSubscriptions.remove(disposable);
        disposable = RxBus.get().change(OneEvent.class, true)
                .subscribe(new RxBusSubscriber<OneEvent>() {
                    @Override
                    protected void onEvent(OneEvent oneEvent) {
                        // Only events of type 6 get past this check.
                        if (oneEvent == null || oneEvent.getType() != 6) return;
                        switch (oneEvent.getType()) {
                            case 6: {
                                Map<String, Object> params = oneEvent.getParams();
                                // The event map must carry Integer values under userId, year and
                                // month; the casts unbox them.
                                currUserId = (int) params.get("userId");
                                int year = (int) params.get("year");
                                int month = (int) params.get("month");
                                // Zero-pads to a four-digit year and two-digit month, so month 3
                                // becomes "03" in the resulting year-month key used as the month
                                // parameter.
                                date = String.format(Locale.getDefault(), "%04d-%02d", year, month);
                                //处理数据请求
                                handleDataRequest();
                                break;
                            }
                            case 14:
                                String prefix = "";
                                if (MUtil.getVersionName(context).contains("-"))
                                    prefix = "SERVER https://api.sleep-service.example/2.1/\n";
                                String userLabel = MGlobal.get().getUserBean() != null ?
                                        MGlobal.get().getUserBean().getUnique_symbol() : MGlobal.get().getUserId() + "";
                                mTvUserId.setText(String.format("%sID %s", prefix, userLabel));
                                break;
                            default:
                                break;
                        }
                    }
                });
        RxSubscriptions.add(disposable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_month;
    }

    @Override
    protected void initFragment() {
        bodyMoveList = new ArrayList<>();
        snoreList = new ArrayList<>();
        emptyStr = getString(R.string.tv_empty);
        monthSummaryPresenter = new MonthSummaryPresenter();
        monthSummaryPresenter.attachView(monthSummaryView);
        monthSleepDurationPresenter = new MonthSleepDurationPresenter();
        monthSleepDurationPresenter.attachView(monthSleepDurationView);
        monthSleepCyclePresenter = new MonthSleepCyclePresenter();
        monthSleepCyclePresenter.attachView(monthSleepCycleView);
        monthHeartPresenter = new MonthHeartPresenter();
        monthHeartPresenter.attachView(monthHeartView);
        monthBreathPresenter = new MonthBreathPresenter();
        monthBreathPresenter.attachView(monthBreathView);
        monthMovePresenter = new MonthMovePresenter();
        monthMovePresenter.attachView            (monthMoveView);
        monthSnorePresenter = new MonthSnorePresenter();
        monthSnorePresenter.attachView(monthSnoreView);
        // One counter shared by all seven presenters; handleDataRequest resets it through the
        // summary presenter before each batch.
        AtomicInteger multiRequestNum = new AtomicInteger(0);
        monthSummaryPresenter.setMultiRequestNum(multiRequestNum);
        monthSleepDurationPresenter.setMultiRequestNum(multiRequestNum);
        monthSleepCyclePresenter.setMultiRequestNum(multiRequestNum);
        monthHeartPresenter.setMultiRequestNum(multiRequestNum);
        monthBreathPresenter.setMultiRequestNum(multiRequestNum);
        monthMovePresenter.setMultiRequestNum(multiRequestNum);
        monthSnorePresenter.setMultiRequestNum(multiRequestNum);
    }

    @Override
    protected void initView() {
        //订阅事件
        subscribeEvent();
        //每日睡眠质量事件侦听
        secMonthFragment.setOnScoreBallClickListener(this);
    }

    @Override
    public void onClick(String date) {
        Map<String, Object> params = new HashMap<>();
        String[] s = date.split("-");
        params.put("userId", currUserId);
        params.put("year", Integer.parseInt(s[0]));
        params.put("month", Integer.parseInt(s[1]));
        params.put("day", Integer.parseInt(s[2]));
        RxBus.get().post(new OneEvent(8, params));
    }

    @Override
    public void onDestroyView() {
        monthSummaryPresenter.onStop();
        monthSleepDurationPresenter.onStop();
        monthSleepCyclePresenter.onStop();
        monthHeartPresenter.onStop();
        monthBreathPresenter.onStop();
        monthMovePresenter.onStop();
        monthSnorePresenter.onStop();
        RxSubscriptions.remove(disposable);
        super.onDestroyView();
    }

    @OnClick({R.id.aiv_sleep_evaluate_mark, R.id.aiv_sleep_time_mark,
            R.id.aiv_sleep_cycle_mark, R.id.aiv_heart_rate_mark, R.id.aiv_breath_rate_mark,
            R.id.aiv_body_move_mark,R.id.aiv_snore_mark})
    public void onViewClicked(View view) {
        // Every mark icon opens UnscrambleActivity; only the EXTRA_DATA string differs, naming the
        // monthly explanation layout for that section.
        Intent intent;
        switch (view.getId()) {
            case R.id.aiv_sleep_evaluate_mark:
                intent = new Intent(context, UnscrambleActivity.class);
                intent.putExtra("EXTRA_DATA", "layout_unscramble_score_month");
                startActivity(intent);
                break;
            case R.id.aiv_sleep_time_mark:
                intent = new Intent(context, UnscrambleActivity.class);
                intent.putExtra("EXTRA_DATA", "layout_unscramble_time_month");
                startActivity(intent);
                break;
            case R.id.aiv_sleep_cycle_mark:
                intent = new Intent(context, UnscrambleActivity.class);
                intent.putExtra("EXTRA_DATA", "layout_unscramble_cycle_month");
                startActivity(intent);
                break;
            case R.id.aiv_heart_rate_mark:
                intent = new Intent(context, UnscrambleActivity.class);
                intent.putExtra("EXTRA_DATA", "layout_unscramble_heart_month");
                startActivity(intent);
                break;
            case R.id.aiv_breath_rate_mark:
                intent = new Intent(context, UnscrambleActivity.class);
                intent.putExtra("EXTRA_DATA", "layout_unscramble_breath_month");
                startActivity(intent);
                break;
            case R.id.aiv_body_move_mark:
                intent = new Intent(context, UnscrambleActivity.class);
                intent.putExtra("EXTRA_DATA", "layout_unscramble_move_month");
                startActivity(intent);
                break;
            case R.id.aiv_snore_mark:
                intent = new Intent(context,UnscrambleActivity.class);
                intent.putExtra("EXTRA_DATA","layout_unscramble_snore_month");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser) {
            mTvUserId.setText(MGlobal.get().getUserUnique(context));
        }
    }
}
