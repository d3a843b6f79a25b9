/*
 * Weekly sleep report screen: an event-bus message supplies a user id and a week range, then seven
 * presenters request summary, duration, deep sleep, heart, breath, body movement and snore data.
 * All seven read one shared parameter map and share one AtomicInteger counter. Each anonymous
 * BaseMapView callback formats its averages into text views and passes chart points to a chart
 * widget. Tapping a score ball posts a type-8 event for that day, and tapping a mark icon opens
 * UnscrambleActivity with a layout name. handleDataRequest depends on the presenters, lists and
 * strings created in initFragment.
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
import com.dorrebex.mh.service.entity.MoveRevolveBean;
import com.dorrebex.mh.service.entity.MoveRevolveChartBean;
import com.dorrebex.mh.service.entity.SleepCycleBean;
import com.dorrebex.mh.service.entity.SleepTimeBean;
import com.dorrebex.mh.service.entity.SnoreResultBean;
import com.dorrebex.mh.service.entity.TwoValueChartBean;
import com.dorrebex.mh.service.entity.WeekBreathBean;
import com.dorrebex.mh.service.entity.WeekHeartBean;
import com.dorrebex.mh.service.entity.WeekSummaryBean;
import com.dorrebex.mh.service.presenter.WeekBreathPresenter;
import com.dorrebex.mh.service.presenter.WeekHeartPresenter;
import com.dorrebex.mh.service.presenter.WeekMovePresenter;
import com.dorrebex.mh.service.presenter.WeekSleepCyclePresenter;
import com.dorrebex.mh.service.presenter.WeekSleepDurationPresenter;
import com.dorrebex.mh.service.presenter.WeekSnorePresenter;
import com.dorrebex.mh.service.presenter.WeekSummaryPresenter;
import com.dorrebex.mh.service.view.BaseMapView;
import com.dorrebex.mh.ui.activity.UnscrambleActivity;
import com.dorrebex.mh.ui.base.BaseScrollAbleFragment;
import com.dorrebex.mh.ui.other.OnScoreBallClickListener;
import com.dorrebex.mh.widget.chart.EvaluateChatView;
import com.dorrebex.mh.widget.chart.WeekSignChartView;
import com.dorrebex.mh.widget.chart.WeekSleepCycleChartView;
import com.dorrebex.mh.widget.chart.WeekSleepTimeChartView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WeekFragment extends BaseScrollAbleFragment implements OnScoreBallClickListener {

    @BindView(R.id.tv_user_id)
    TextView mTvUserId;
    @BindView(R.id.wsc_snore)
    WeekSignChartView mWscSnore;
    @BindView(R.id.tv_avg_snore_count)
    TextView mTvAvgSnoreCount;
    @BindView(R.id.tv_avg_intercept_count)
    TextView mTvAvgInterceptCount;
    @BindView(R.id.tv_best_sleep_day)
    TextView tvBestSleepDay;
    @BindView(R.id.tv_avg_score)
    TextView tvAvgScore;
    @BindView(R.id.tv_work_day_score)
    TextView tvWorkDayScore;
    @BindView(R.id.tv_weekend_score)
    TextView tvWeekendScore;
    @BindView(R.id.ecv_week_fragment)
    EvaluateChatView ecvWeekFragment;
    @BindView(R.id.tv_avg_sleep_time)
    TextView tvAvgSleepTime;
    @BindView(R.id.stc_week_fragment)
    WeekSleepTimeChartView stcWeekFragment;
    @BindView(R.id.tv_avg_sleep_cycle)
    TextView tvAvgSleepCycle;
    @BindView(R.id.wcc_sleep_cycle)
    WeekSleepCycleChartView wccSleepCycle;
    @BindView(R.id.tv_avg_heart_rate)
    TextView tvAvgHeartRate;
    @BindView(R.id.wsc_heart_rate)
    WeekSignChartView wscHeartRate;
    @BindView(R.id.tv_avg_breath_rate)
    TextView tvAvgBreathRate;
    @BindView(R.id.wsc_breath_rate)
    WeekSignChartView wscBreathRate;
    @BindView(R.id.tv_avg_body_move)
    TextView tvAvgBodyMove;
    @BindView(R.id.tv_avg_body_revolve)
    TextView tvAvgBodyRevolve;
    @BindView(R.id.wsc_body_move)
    WeekSignChartView wscBodyMove;

    /**
     * -1 means no user has arrived from the event bus yet, and handleDataRequest does nothing
     * while it stays -1.
     */
    private int currUserId = -1;
    /**
     * Reused buffer of converted move/revolve points; it is cleared on every movement response and
     * the same instance goes to the chart each time.
     */
    private List<TwoValueChartBean> bodyMoveList;
    private List<TwoValueChartBean> snoreList;
    /**
     * Text shown in place of any value that arrives as -1.
     */
    private String emptyStr;
    private String startDate = "";
    private String endDate = "";
    /**
     * Weekday names from R.array.completeWeekDay, looked up with getBest_day_week() - 1, so day
     * value 1 maps to index 0.
     */
    private String[] weekText;
    /**
     * The one map every view's getParams returns; it stays null until getWeekParams first runs.
     */
    private Map<String, String>params;

    private WeekSummaryPresenter weekSummaryPresenter;
    private WeekSleepDurationPresenter weekSleepDurationPresenter;
    private WeekSleepCyclePresenter weekSleepCyclePresenter;
    private WeekHeartPresenter weekHeartPresenter;
    private WeekBreathPresenter weekBreathPresenter;
    private WeekMovePresenter weekMovePresenter;
    private WeekSnorePresenter weekSnorePresenter;

    /**
     * Current event-bus subscription; it is removed before a new one is made and again in
     * onDestroyView.
     */
    private Disposable disposable;

    /**
     * 获取周报请求参数<br>
     * {
     * *"user_id":用户id int Y
     * *"week_start":周开始日期 String y 'yyyy-mm-dd'
     * *"week_end":周结束日期 String y 'yyyy-mm-dd'
     * }
     */
    private Map<String, String> getWeekParams() {
        // The map is created once and then cleared and refilled, so the instance the seven views
        // hand out stays the same and always holds the latest user and week.
        if (params == null)
            params = new HashMap<>();
        params.clear();
        // The user id is sent as a string, so currUserId 7 becomes "7".
        params.put("user_id", currUserId + "");
        params.put("week_start", startDate);
        params.put("week_end", endDate);
        return params;
    }

    private BaseMapView<WeekSummaryBean> weekSummaryView = new BaseMapView<WeekSummaryBean>() {
        @Override
        public Map<String, String> getParams() {
            // Returns the shared field rather than calling getWeekParams, so the values are
            // whatever handleDataRequest last filled in.
            return params;
        }

        @Override
        public void onSuccess(WeekSummaryBean data) {
            if (data == null)
                return;
            // With an empty best date the label keeps its previous text. For a "yyyy-mm-dd"
            // string, substring(8) leaves the two-digit day, and a best_day_week of 3 appends
            // weekText[2].
            if(!TextUtils.isEmpty(data.getBest_date())){
                tvBestSleepDay.setText(
                        data.getBest_date().substring(8) + " " + weekText[data.getBest_day_week() - 1]);
            }
            // Type 0 shows the score as a bare number, or emptyStr when it is -1.
            setFormatText(tvAvgScore, data.getScore_avg(), 0);
            setFormatText(tvWorkDayScore, data.getScore_weekday(), 0);
            setFormatText(tvWeekendScore, data.getScore_weekend(), 0);
            ecvWeekFragment.setChartData(data.getChart_data());
        }
    };

    private BaseMapView<SleepTimeBean> weekSleepDurationView = new BaseMapView<SleepTimeBean>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onSuccess(SleepTimeBean data) {
            if (data == null)
                return;
            // The average arrives as a string; a value that is not a plain integer makes parseInt
            // throw NumberFormatException.
            int avgMinute = Integer.parseInt(data.getSleep_duration_avg_minute());
            // Type 1 splits minutes into hours and minutes from 60 up, so 450 is passed to the
            // format as 7 and 30.
            setFormatText(tvAvgSleepTime, avgMinute, 1);
            stcWeekFragment.setChartData(data.getChart_data());
        }
    };

    private BaseMapView<SleepCycleBean> weekSleepCycleView = new BaseMapView<SleepCycleBean>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onSuccess(SleepCycleBean data) {
            if (data == null)
                return;
            // Deep-sleep average minutes, formatted the same way as the sleep duration.
            int avgMinute = Integer.parseInt(data.getSleep_deep_duration_avg_minute());
            setFormatText(tvAvgSleepCycle, avgMinute, 1);
            wccSleepCycle.setChartData(data.getChart_data());
        }
    };

    private BaseMapView<WeekHeartBean> weekHeartView = new BaseMapView<WeekHeartBean>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onSuccess(WeekHeartBean data) {
            if (data == null)
                return;
            // Type 2 adds the rate unit text after the number, or after emptyStr when the value is
            // -1.
            setFormatText(tvAvgHeartRate, data.getHeartrate_avg(), 2);
            wscHeartRate.setRoundRectData(data.getChart_data());
        }
    };

    private BaseMapView<SnoreResultBean> weekSnoreView = new BaseMapView<SnoreResultBean>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onSuccess(SnoreResultBean data) {
            if (data == null)
                return;
            // Snore and intervention averages use type 3, which adds the count unit text.
            setFormatText(mTvAvgSnoreCount, data.getSnore_num_avg(), 3);
            setFormatText(mTvAvgInterceptCount, data.getIntervention_num_avg(), 3);
            // Clearing first keeps a repeated response from appending to the previous week's
            // points.
            snoreList.clear();

            List<SnoreResultBean.SnoreInterruptBean> chartData = data.getChart_data();
            // A null or empty list passes null to the chart instead of an empty list.
            if (chartData != null && !chartData.isEmpty()) {
                for (int i = 0; i < chartData.size(); i++) {
                    // Each point becomes a two-column bar: the left value is the snore count and
                    // the right value is the intervention count, keyed by date.
                    TwoValueChartBean snoreIntruptBean = new TwoValueChartBean();
                    snoreIntruptBean.setDate(chartData.get(i).getDate());
                    snoreIntruptBean.setLeftValue(chartData.get(i).getSnore_num());
                    snoreIntruptBean.setRightValue(chartData.get(i).getIntervention_num());
                    snoreList.add(snoreIntruptBean);
                }
                mWscSnore.setTwoColumnData(snoreList);
            } else {
                mWscSnore.setTwoColumnData(null);
            }
        }
    };

    private BaseMapView<WeekBreathBean> weekBreathView = new BaseMapView<WeekBreathBean>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onSuccess(WeekBreathBean data) {
            if (data == null)
                return;
            setFormatText(tvAvgBreathRate, data.getBreathrate_avg(), 2);
            wscBreathRate.setRoundRectData(data.getChart_data());
        }
    };

    private BaseMapView<MoveRevolveChartBean> weekMoveView =
            new BaseMapView<MoveRevolveChartBean>() {
                @Override
                public Map<String, String> getParams() {
                    return params;
                }

                @Override
                public void onSuccess(MoveRevolveChartBean data) {
                    if (data == null)
                        return;
                    setFormatText(tvAvgBodyMove, data.getBody_move_avg(), 3);
                    setFormatText(tvAvgBodyRevolve, data.getBody_revolve_avg(), 3);
                    // Cleared for the same reason as snoreList, so only this response's points are
                    // drawn.
                    bodyMoveList.clear();
                    if (data.getChart_data() != null && !data.getChart_data().isEmpty()) {
                        for (int i = 0; i < data.getChart_data().size(); i++) {
                            TwoValueChartBean mRight = new TwoValueChartBean();
                            // Chart entries are cast to MoveRevolveBean; the left column is
                            // move_times and the right is revolve_times.
                            mRight.setDate(((MoveRevolveBean) data.getChart_data().get(i)).getDate());
                            mRight.setLeftValue(((MoveRevolveBean) data.getChart_data().get(i)).getMove_times());
                            mRight.setRightValue(((MoveRevolveBean) data.getChart_data().get(i)).getRevolve_times());
                            bodyMoveList.add(mRight);
                        }
                        wscBodyMove.setTwoColumnData(bodyMoveList);
                    } else {
                        // No movement points sends null to the chart.
                        wscBodyMove.setTwoColumnData(null);
                    }
                }
            };

    private void handleDataRequest() {
        // Requests wait until an event has set a user id and both dates, so nothing is fetched
        // before the first type-5 event.
        if (currUserId == -1 || TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            return;
        }
        // Must run before any handle call, because each view's getParams returns this map as
        // filled here.
        getWeekParams();

        // All seven presenters hold the same AtomicInteger, so setting it to 0 through one
        // presenter resets it for every one before this round of requests.
        weekSummaryPresenter.getMultiRequestNum().set(0);
        weekSummaryPresenter.handle(context);
        weekSleepDurationPresenter.handle(context);
        weekSleepCyclePresenter.handle(context);
        weekHeartPresenter.handle(context);
        weekBreathPresenter.handle(context);
        weekMovePresenter.handle(context);
        weekSnorePresenter.handle(context);
    }

    /**
     * type:0得分，type:1时间，type:2心率/呼吸率，type:3体动/打鼾
     */
    private void setFormatText(TextView tv, Object value, int type) {
        // value must be an Integer: any other type throws ClassCastException, and null throws
        // NullPointerException on unboxing.
        int result = (int) value;
        String temp = "";
        // Any type other than 0 to 3 leaves temp empty and clears the label.
        switch (type) {
            case 0:
                temp = result == -1 ? emptyStr : result + "";
                break;
            case 1:
                // Type 1 treats every negative value as missing, while the other types check only
                // -1 exactly.
                if (result <= -1) {
                    temp = emptyStr;
                } else if (result >= 60) {
                    temp = getString(R.string.tv_avg_sleep_duration, result / 60, result % 60);
                } else {
                    temp = result + " " + getString(R.string.tv_sleep_unit);
                }
                break;
            case 2:
                temp = (result == -1 ? emptyStr : result) + " " + getString(R.string.tv_avg_unit);
                break;
            case 3:
                // Type 3 is shared by body-move and snore counts, so both show the same unit
                // string.
                temp = (result == -1 ? emptyStr : result) + " " + getString(R.string.tv_body_unit_1);
                break;
        }
        tv.setText(temp);
    }

    private void subscribeEvent() {
        // Dropping the old subscription first keeps a second subscribeEvent call from delivering
        // each event twice.
        RxSubscriptions.remove(disposable);
        disposable = RxBus.get().change(OneEvent.class, true).subscribe(new RxBusSubscriber<OneEvent>() {
            @Override
            protected void onEvent(OneEvent oneEvent) {
                if (oneEvent == null) return;
                // Only type 5 changes anything here; type 0 and every other type are ignored.
                switch (oneEvent.getType()) {
                    case 0:
                        break;
                    case 5:
                        // Each value is cast straight to int, so a missing key or a non-Integer
                        // value throws on this bus callback.
                        currUserId = (int) oneEvent.getParams().get("userId");
                        int sYear = (int) oneEvent.getParams().get("startYear");
                        int sMonth = (int) oneEvent.getParams().get("startMonth");
                        int sDay = (int) oneEvent.getParams().get("startDay");
                        int eYear = (int) oneEvent.getParams().get("endYear");
                        int eMonth = (int) oneEvent.getParams().get("endMonth");
                        int eDay = (int) oneEvent.getParams().get("endDay");
                        // Zero-padded to match the request format, so year 7, month 3, day 9
                        // becomes "0007-03-09".
                        startDate =
                                String.format(Locale.getDefault(), "%04d-%02d-%02d", sYear, sMonth, sDay);
                        endDate =
                                String.format(Locale.getDefault(), "%04d-%02d-%02d", eYear, eMonth, eDay);
                        // Each type-5 event starts a fresh set of seven requests at once.
                        handleDataRequest();
                        break;
                }
            }
        });
        RxSubscriptions.add(disposable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_week;
    }

    @Override
    protected void initFragment() {
        // Created here because the snore and movement callbacks clear and fill these lists on
        // every response.
        bodyMoveList = new ArrayList<>();
        snoreList = new ArrayList<>();

        emptyStr = getString(R.string.tv_empty);
        // Read once so onSuccess does not look up resources on each response.
        weekText = getResources().getStringArray(R.array.completeWeekDay);

        // Each presenter gets its own view callback, and the seven callbacks write to separate
        // widgets.
        weekSummaryPresenter = new WeekSummaryPresenter();
        weekSummaryPresenter.attachView(weekSummaryView);
        weekSleepDurationPresenter = new WeekSleepDurationPresenter();
        weekSleepDurationPresenter.attachView(weekSleepDurationView);
        weekSleepCyclePresenter = new WeekSleepCyclePresenter();
        weekSleepCyclePresenter.attachView(weekSleepCycleView);
        weekHeartPresenter = new WeekHeartPresenter();
        weekHeartPresenter.attachView(weekHeartView);
        weekBreathPresenter = new WeekBreathPresenter();
        weekBreathPresenter.attachView(weekBreathView);
        weekMovePresenter = new WeekMovePresenter();
        weekMovePresenter.attachView(weekMoveView);
        weekSnorePresenter = new WeekSnorePresenter();
        weekSnorePresenter.attachView(weekSnoreView);

        // One counter instance is handed to all seven presenters so they share a single count
        // across the week's requests.
        AtomicInteger multiRequestNum = new AtomicInteger(0);
        weekSummaryPresenter.setMultiRequestNum(multiRequestNum);
        weekSleepDurationPresenter.setMultiRequestNum(multiRequestNum);
        weekSleepCyclePresenter.setMultiRequestNum(multiRequestNum);
        weekHeartPresenter.setMultiRequestNum(multiRequestNum);
        weekBreathPresenter.setMultiRequestNum(multiRequestNum);
        weekMovePresenter.setMultiRequestNum(multiRequestNum);
        weekSnorePresenter.setMultiRequestNum(multiRequestNum);
    }

    @Override
    protected void initView() {
        // From here on, type-5 events start data requests.
        subscribeEvent();

        // Score-ball taps on the evaluation chart arrive in onClick below.
        ecvWeekFragment.setOnScoreBallClickListener(this);
    }

    @Override
    public void onClick(String date) {
        Map<String, Object> data = new HashMap<>();
        String[] split = date.split("-");
        data.put("userId", currUserId);
        // Parts are parsed to ints, so a month of "03" is sent as 3.
        data.put("year", Integer.parseInt(split[0]));
        data.put("month", Integer.parseInt(split[1]));
        data.put("day", Integer.parseInt(split[2]));

        // Type 8 carries the current user and the tapped day to whatever listens on the bus.
        RxBus.get().post(new OneEvent(8, data));
    }

    @Override
    public void onDestroyView() {
        // Every presenter is stopped before the base class tears the view down, so late responses
        // do not reach the unbound widgets.
        weekSummaryPresenter.onStop();
        weekSleepDurationPresenter.onStop();
        weekSleepCyclePresenter.onStop();
        weekHeartPresenter.onStop();
        weekBreathPresenter.onStop();
        weekMovePresenter.onStop();
        weekSnorePresenter.onStop();

        // Drops the bus subscription so events stop calling handleDataRequest after the view is
        // gone.
        RxSubscriptions.remove(disposable);
        super.onDestroyView();
    }

    @OnClick({R.id.aiv_sleep_evaluate_mark, R.id.aiv_sleep_time_mark, R.id.aiv_sleep_cycle_mark,
            R.id.aiv_heart_rate_mark, R.id.aiv_breath_rate_mark, R.id.aiv_body_move_mark,
            R.id.aiv_snore_mark})
    public void onViewClicked(View view) {
        Intent intent;
        // Each help icon opens the same activity, and EXTRA_DATA names which weekly explanation
        // layout it should show.
        switch (view.getId()) {
            case R.id.aiv_sleep_evaluate_mark:
                intent = new Intent(context, UnscrambleActivity.class);
                intent.putExtra("EXTRA_DATA", "layout_unscramble_score_week");
                startActivity(intent);
                break;
            case R.id.aiv_sleep_time_mark:
                intent = new Intent(context, UnscrambleActivity.class);
                intent.putExtra("EXTRA_DATA", "layout_unscramble_time_week");
                startActivity(intent);
                break;
            case R.id.aiv_sleep_cycle_mark:
                intent = new Intent(context, UnscrambleActivity.class);
                intent.putExtra("EXTRA_DATA", "layout_unscramble_cycle_week");
                startActivity(intent);
                break;
            case R.id.aiv_heart_rate_mark:
                intent = new Intent(context, UnscrambleActivity.class);
                intent.putExtra("EXTRA_DATA", "layout_unscramble_heart_week");
                startActivity(intent);
                break;
            case R.id.aiv_breath_rate_mark:
                intent = new Intent(context, UnscrambleActivity.class);
                intent.putExtra("EXTRA_DATA", "layout_unscramble_breath_week");
                startActivity(intent);
                break;
            case R.id.aiv_body_move_mark:
                intent = new Intent(context, UnscrambleActivity.class);
                intent.putExtra("EXTRA_DATA", "layout_unscramble_move_week");
                startActivity(intent);
                break;
            case R.id.aiv_snore_mark:
                intent = new Intent(context, UnscrambleActivity.class);
                intent.putExtra("EXTRA_DATA", "layout_unscramble_snore_week");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onVisibleToUserChanged(boolean isCallResume, boolean visible) {
        super.onVisibleToUserChanged(isCallResume, visible);
        // The user label is refreshed only when the visibility change comes with isCallResume set;
        // other visibility changes leave it as is.
        if(isCallResume) {
            mTvUserId.setText(MGlobal.get().getUserUnique(context));
        }
    }
}
