/*
 * Shows one user's sleep report for a single day. A bus event of type 4 carries a user id and a
 * year, month and day; the fragment stores them, fills one shared request map and starts seven
 * presenters (radar, summary, sleep cycle, heart, breath, body move, snore). Each presenter's view
 * callback reads that same map and fills its own group of bound widgets. The seven presenters
 * share one AtomicInteger, which is reset to zero before each batch. Until it has once succeeded,
 * each load also sends the user's language, time zone and coordinates, first taking a one-shot
 * location fix when none is cached. Presenters are created in initFragment and the subscription
 * that triggers loads is made in initView, so that order must hold; onDestroyView stops all of
 * them.
 */
package com.dorrebex.mh.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.service.bus.OneEvent;
import com.dorrebex.mh.service.bus.RxBus;
import com.dorrebex.mh.service.bus.RxBusSubscriber;
import com.dorrebex.mh.service.bus.RxSubscriptions;
import com.dorrebex.mh.service.entity.BodySignBreathBean;
import com.dorrebex.mh.service.entity.BodySignHeartBean;
import com.dorrebex.mh.service.entity.BodySignMoveBean;
import com.dorrebex.mh.service.entity.DaySleepCycleBean;
import com.dorrebex.mh.service.entity.DaySnoreCycleResult;
import com.dorrebex.mh.service.entity.DaySummaryBean;
import com.dorrebex.mh.service.entity.RadarBean;
import com.dorrebex.mh.service.presenter.BodySignBreathPresenter;
import com.dorrebex.mh.service.presenter.BodySignHeartPresenter;
import com.dorrebex.mh.service.presenter.BodySignMovePresenter;
import com.dorrebex.mh.service.presenter.DaySleepCyclePresenter;
import com.dorrebex.mh.service.presenter.DaySnorePresenter;
import com.dorrebex.mh.service.presenter.DaySummaryPresenter;
import com.dorrebex.mh.service.presenter.RadarMapPresenter;
import com.dorrebex.mh.service.presenter.UpdateUserExtraPresenter;
import com.dorrebex.mh.service.view.BaseMapErrorView;
import com.dorrebex.mh.service.view.BaseMapView;
import com.dorrebex.mh.ui.activity.SleepAdviceActivity;
import com.dorrebex.mh.ui.activity.UnscrambleActivity;
import com.dorrebex.mh.ui.base.BaseScrollAbleFragment;
import com.dorrebex.mh.util.KLog;
import com.dorrebex.mh.util.MUtil;
import com.dorrebex.mh.widget.EvaluateView;
import com.dorrebex.mh.widget.SleepStandardView;
import com.dorrebex.mh.widget.chart.BodyMoveMirrorChartView;
import com.dorrebex.mh.widget.chart.DaySleepCycleChartView;
import com.dorrebex.mh.widget.chart.RadarChartView;
import com.dorrebex.mh.widget.chart.SignEnvironmentChartView;
import com.dorrebex.mh.widget.chart.SignSnoreChartView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class DayFragment extends BaseScrollAbleFragment {
    @BindView(R.id.tv_snore_count)
    TextView mTvSnoreCount;
    @BindView(R.id.tv_interrupt_count)
    TextView mTvInterruptCount;
    @BindView(R.id.sec_snore_rate)
    SignSnoreChartView mSecSnoreRate;

    @BindView(R.id.ssv_rem)
    SleepStandardView ssvRem;
    @BindView(R.id.tv_rem_percent)
    TextView tvRemPercent;
    @BindView(R.id.tv_rem_duration)
    TextView tvRemDuration;

    @BindView(R.id.ssv_light_sleep)
    SleepStandardView ssvLightSleep;
    @BindView(R.id.tv_light_sleep_percent)
    TextView tvLightSleepPercent;
    @BindView(R.id.tv_light_sleep_duration)
    TextView tvLightSleepDuration;

    @BindView(R.id.ssv_deep_sleep)
    SleepStandardView ssvDeepSleep;

    @BindView(R.id.tv_deep_sleep_percent)
    TextView tvDeepSleepPercent;
    @BindView(R.id.tv_deep_sleep_duration)
    TextView tvDeepSleepDuration;

    @BindView(R.id.ssv_awake)
    SleepStandardView ssvAwake;

    @BindView(R.id.tv_awake_percent)
    TextView tvAwakePercent;
    @BindView(R.id.tv_awake_duration)
    TextView tvAwakeDuration;

    @BindView(R.id.dsc_day_fragment)
    DaySleepCycleChartView dscDayFragment;


    @BindView(R.id.tv_user_id)
    TextView mTvUserId;

    /** ----- body move ---- */
    @BindView(R.id.tv_body_move)
    TextView tvBodyMove;
    @BindView(R.id.tv_body_revolve)
    TextView tvBodyRevolve;
    @BindView(R.id.aiv_body_move_status)
    AppCompatImageView aivBodyMoveStatus;
    @BindView(R.id.ev_body_move)
    EvaluateView evBodyMove;
    @BindView(R.id.bmc_body_move)
    BodyMoveMirrorChartView bmcBodyMove;

    /** ---- 胸压动 ------ */
    @BindView(R.id.aiv_breath_rate_status)
    AppCompatImageView aivBreathRateStatus;
    @BindView(R.id.aiv_heart_rate_status)
    AppCompatImageView aivHeartRateStatus;
    @BindView(R.id.ev_heart_rate)
    EvaluateView evHeartRate;
    @BindView(R.id.ev_breath_rate)
    EvaluateView evBreathRate;

    /** 雷达图 */
    @BindView(R.id.radar_fragment_day)
    RadarChartView radarFragmentDay;
    /** ---- 睡眠摘要 ---- */
    @BindView(R.id.tv_sleep_time)
    TextView tvSleepTime;
    @BindView(R.id.aiv_sleep_time_status)
    AppCompatImageView aivSleepTimeStatus;
    @BindView(R.id.tv_sleep_duration)
    TextView tvSleepDuration;
    @BindView(R.id.aiv_sleep_duration_status)
    AppCompatImageView aivSleepDurationStatus;
    @BindView(R.id.tv_go_bed)
    TextView tvGoBed;
    @BindView(R.id.aiv_fall_asleep_status)
    AppCompatImageView aivFallAsleepStatus;
    @BindView(R.id.tv_wake_up)
    TextView tvWakeUp;
    @BindView(R.id.aiv_on_bed_status)
    AppCompatImageView aivOnBedStatus;
    /** ---- 呼吸率 ---- */
    @BindView(R.id.tv_breath_rate)
    TextView tvBreathRate;
    @BindView(R.id.tv_max_breath_rate)
    TextView tvMaxBreathRate;
    @BindView(R.id.tv_min_breath_rate)
    TextView tvMinBreathRate;
    @BindView(R.id.sec_breath)
    SignEnvironmentChartView secBreath;
    /** ---- 心率 ---- */
    @BindView(R.id.tv_avg_heart_rate)
    TextView tvAvgHeartRate;
    @BindView(R.id.tv_max_heart_rate)
    TextView tvMaxHeartRate;
    @BindView(R.id.tv_min_heart_rate)
    TextView tvMinHeartRate;
    @BindView(R.id.sec_heart_rate)
    SignEnvironmentChartView secHeartRate;

    /**
     * Request map shared by all seven data views: getDayParam clears and refills this one
     * instance, and each view's getParams returns it. A presenter therefore sees whatever user_id
     * and day the map holds at the moment it asks.
     */
    private Map<String, String> params;
    /**
     * Placeholder text loaded from R.string.tv_empty in initFragment; setFormatText shows it for
     * -1 or empty values.
     */
    private String emptyStr;
    /**
     * True only after a sleep-cycle response carried a non-empty duration chart; the advice button
     * refuses to open SleepAdviceActivity while it is false.
     */
    private boolean mHaveData;
    /** ---- some presenter ---- */
    private RadarMapPresenter radarMapPresenter;
    private DaySummaryPresenter daySummaryPresenter;
    private DaySleepCyclePresenter daySleepCyclePresenter;
    private BodySignHeartPresenter bodySignHeartPresenter;
    private BodySignBreathPresenter bodySignBreathPresenter;
    private BodySignMovePresenter bodySignMovePresenter;
    private DaySnorePresenter daySnorePresenter;
    private UpdateUserExtraPresenter updateUserExtraPresenter;

    /**
     * Bus subscription made in subscribeEvent. It is removed from RxSubscriptions before
     * resubscribing and again in onDestroyView.
     */
    private Disposable disposable;
    /**
     * The defaults -1 and "" mean no day has been chosen yet; handleDataRequest returns early
     * while either is still set.
     */
    private int currUserId = -1;
    private String date = "";
    /**
     * Last year, month and day received from the bus; they are only used to build date.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Fills the four summary rows. Each value goes through setRightText with unit true, so Integer
     * minutes render as hours and minutes, Strings pass through, and -1 or an empty string shows
     * "--". Each tend string picks the arrow icon beside its row. A null response leaves the
     * previous values on screen.
     */
    private BaseMapView<DaySummaryBean> daySummaryView = new BaseMapView<DaySummaryBean>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onSuccess(DaySummaryBean data) {
            if (data == null) return;
            setRightText(tvSleepTime, data.getFall_sleep_minute(), true);
            showStatusImageView(aivSleepTimeStatus, data.getFall_sleep_tend());
            setRightText(tvSleepDuration, data.getSleep_duration_minute(), true);
            showStatusImageView(aivSleepDurationStatus, data.getSleep_duration_tend());
            setRightText(tvGoBed, data.getGo_to_bed_time(), true);
            showStatusImageView(aivFallAsleepStatus, data.getGo_to_bed_time_tend());
            setRightText(tvWakeUp, data.getWake_up_time(), true);
            showStatusImageView(aivOnBedStatus, data.getWake_up_time_tend());
        }
    };

    /**
     * Scales every radar score by 0.01f before it reaches the chart, so a score of 85 becomes
     * 0.85f.
     */
    private BaseMapErrorView<RadarBean> radarMapView = new BaseMapErrorView<RadarBean>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onErrorMsg(String msg) {
            // Any load failure shows the generic load-fail toast; the message text itself is not
            // shown.
            showToast(R.string.tip_load_fail);
        }

        @Override
        public void onSuccess(RadarBean data) {
            // A null response, or one that reports isNull, zeroes all six axes instead of leaving
            // the last day's shape.
            if (data == null || data.isNull()) {
                radarFragmentDay.setValues(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
            } else {
                // Without a snore count the five-value overload is called and fall-asleep comes
                // fourth. With one, six values are passed: snore third, and fall-asleep last.
                if (data.getSnore_count() == null) {
                    radarFragmentDay.setValues(
                            data.getDeep() * 0.01f,
                            data.getRem() * 0.01f,
                            data.getSleep_length() * 0.01f,
                            data.getFall_in_sleep() * 0.01f,
                            data.getLeave() * 0.01f
                    );
                } else {
                    radarFragmentDay.setValues(
                            data.getDeep() * 0.01f,
                            data.getRem() * 0.01f,
                            data.getSnore_count() * 0.01f,
                            data.getSleep_length() * 0.01f,
                            data.getLeave() * 0.01f,
                            data.getFall_in_sleep() * 0.01f
                    );
                }
            }
        }
    };


    /**
     * Average, top and bottom heart rates go through getRightString, so -1 shows the empty
     * placeholder. Top and bottom are also wrapped in the tv_highest and tv_lowest templates
     * together with the heart-rate unit.
     */
    private BaseMapView<BodySignHeartBean> bodySignHeartView = new BaseMapView<BodySignHeartBean>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onSuccess(BodySignHeartBean data) {
            if (data == null) return;
            tvAvgHeartRate.setText(getRightString(data.getHeartbeat_avg()));
            tvMaxHeartRate.setText(getString(R.string.tv_highest,
                    getRightString(data.getHeartbeat_top()),
                    getString(R.string.tv_heart_rate_unit)));
            tvMinHeartRate.setText(getString(R.string.tv_lowest,
                    getRightString(data.getHeartbeat_bottom()),
                    getString(R.string.tv_heart_rate_unit)));

            showStatusImageView(aivHeartRateStatus, data.getTend());
            evHeartRate.setShowText(data.getRank());

            // The chart is drawn only when sleep_data holds a non-empty fragment list, and it gets
            // both that list and the heart-rate fragments. Otherwise it switches to its no-data
            // state, whatever getFragment holds.
            if (data.getSleep_data() == null
                    || data.getSleep_data().getFragment() == null
                    || data.getSleep_data().getFragment().isEmpty()) {
                secHeartRate.showNoData();
            } else {
                secHeartRate.setChartData(data.getSleep_data().getFragment(), data.getFragment());
            }
        }
    };

    /**
     * Fills the breath block the same way as the heart block, using the tv_avg_unit string as the
     * unit in the highest and lowest labels.
     */
    private BaseMapView<BodySignBreathBean> bodySignBreathView = new BaseMapView<BodySignBreathBean>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onSuccess(BodySignBreathBean data) {
            if (data == null) return;
            tvBreathRate.setText(getRightString(data.getBreathrate_avg()));
            tvMaxBreathRate.setText(getString(R.string.tv_highest,
                    getRightString(data.getBreathrate_top()), getString(R.string.tv_avg_unit)));
            tvMinBreathRate.setText(getString(R.string.tv_lowest,
                    getRightString(data.getBreathrate_bottom()), getString(R.string.tv_avg_unit)));

            showStatusImageView(aivBreathRateStatus, data.getTend());
            evBreathRate.setShowText(data.getRank());

            // Same gate as the heart chart: no sleep_data fragments means the no-data state.
            if (data.getSleep_data() == null
                    || data.getSleep_data().getFragment() == null
                    || data.getSleep_data().getFragment().isEmpty()) {
                secBreath.showNoData();
            } else {
                secBreath.setChartData(data.getSleep_data().getFragment(), data.getFragment());
            }
        }
    };

    /**
     * Shows the move and revolve counts. The trend icon and the rating come from the revolve
     * fields only.
     */
    private BaseMapView<BodySignMoveBean> bodySignMoveView = new BaseMapView<BodySignMoveBean>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onSuccess(BodySignMoveBean data) {
            if (data == null) return;
            tvBodyMove.setText(getRightString(data.getBody_move()));
            tvBodyRevolve.setText(getRightString(data.getBody_revolve()));

            showStatusImageView(aivBodyMoveStatus, data.getBody_revolve_tend());
            evBodyMove.setShowText(data.getBody_revolve_rank());

            if (data.getSleep_data() == null
                    || data.getSleep_data().getFragment() == null
                    || data.getSleep_data().getFragment().isEmpty()) {
                bmcBodyMove.showNodata();
            } else {
                // The mirror chart takes the sleep fragments plus two series, move and revolve.
                bmcBodyMove.setChartData(data.getSleep_data().getFragment(), data.getFragment_move(), data.getFragment_revolve());
            }
        }
    };

    /**
     * Shows the snore and intervention counts through getRightString. The chart also gets the
     * successful and failed intervention series beside the snore fragments.
     */
    private BaseMapView<DaySnoreCycleResult> snoreView = new BaseMapView<DaySnoreCycleResult>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        @Override
        public void onSuccess(DaySnoreCycleResult data) {
            if (data == null) return;
            mTvSnoreCount.setText(getRightString(data.getSnore_num()));
            mTvInterruptCount.setText(getRightString(data.getIntervention_num()));
            if (data.getSleep_data() == null
                    || data.getSleep_data().getFragment() == null
                    || data.getSleep_data().getFragment().isEmpty()) {
                mSecSnoreRate.showNoData();
            } else {
                mSecSnoreRate.setChartData(data.getSleep_data().getFragment(),
                        data.getFragment(), data.getIntervention(), data.getIntervention_fail());
            }
        }
    };

    /**
     * Fills the four stage rows and the cycle chart. A null response shows the empty chart but
     * leaves the stage rows and mHaveData as they were.
     */
    private BaseMapView<DaySleepCycleBean> daySleepCycleView = new BaseMapView<DaySleepCycleBean>() {
        @Override
        public Map<String, String> getParams() {
            return params;
        }

        // Suppressed because each percent label is built by appending "%" to a number instead of
        // using a string resource.
        @SuppressLint("SetTextI18n")
        @Override
        public void onSuccess(DaySleepCycleBean data) {
            if (data == null) {
                dscDayFragment.showNoData();
                return;
            }
            /** ---- 深睡 ------ */
            int deepDuration = data.getDeep().getDuration_minute();
            // Each stage passes its minutes and a fixed index to its SleepStandardView, in order 0
            // deep, 1 light, 2 REM, 3 awake, and formats the duration with setFormatText type 0.
            ssvDeepSleep.setSleepTimeAndType(deepDuration, 0);
            setFormatText(tvDeepSleepDuration, deepDuration, 0);
            tvDeepSleepPercent.setText(data.getDeep().getPercent() + "%");
            /** ---- 浅睡 ------ */
            int lightDuration = data.getLight().getDuration_minute();
            ssvLightSleep.setSleepTimeAndType(lightDuration, 1);
            setFormatText(tvLightSleepDuration, lightDuration, 0);
            tvLightSleepPercent.setText(data.getLight().getPercent() + "%");
            /** ---- 快速眼动 ------ */
            int remDuration = data.getRem().getDuration_minute();
            ssvRem.setSleepTimeAndType(remDuration, 2);
            setFormatText(tvRemDuration, remDuration, 0);
            tvRemPercent.setText(data.getRem().getPercent() + "%");
            /* ---- awake ------ */
            int awakeDuration = data.getAwake().getDuration_minute();
            ssvAwake.setSleepTimeAndType(awakeDuration, 3);
            setFormatText(tvAwakeDuration, awakeDuration, 0);
            tvAwakePercent.setText(data.getAwake().getPercent() + "%");

            // mHaveData follows only whether the duration chart has fragments, not whether the
            // stage minutes are filled.
            if (data.getDuration_chart() == null || data.getDuration_chart().getFragment() == null || data.getDuration_chart().getFragment().isEmpty()) {
                dscDayFragment.showNoData();

                mHaveData = false;
            } else {
                mHaveData = true;
                dscDayFragment.setChartData(data.getDuration_chart().getFragment());
            }
        }
    };


    /**
     * Unlike the data views, this one builds a fresh map on each call. It sends the app language,
     * the time-zone offset as a float string, and the longitude and latitude cached in MGlobal.
     */
    private BaseMapErrorView<String> updateUserExtraView = new BaseMapErrorView<String>() {
        @Override
        public Map<String, String> getParams() {
            Map<String, String> param = new HashMap<>();
            param.put("language", MUtil.getAppLanguage(context, false));
            param.put("timezone", MUtil.getTimeZoneFloat() + "");
            param.put("longitude", MGlobal.get().getLongitude() + "");
            param.put("latitude", MGlobal.get().getLatitude() + "");
            return param;
        }

        @Override
        public void onErrorMsg(String msg) {
            // Failure leaves hasUpdateUserExtra false, so the next day selection tries the update
            // again.
            showToast(R.string.tip_load_fail);
        }

        @Override
        public void onSuccess(String result) {
            // Once set, handleDataRequest skips getLocationCoordinates on every later load for the
            // life of this fragment instance.
            hasUpdateUserExtra = true;
            KLog.d("更新用户额外的字段  成功！！");

        }
    };


    /**
     * Lazily creates the shared map, then clears it so no key from an earlier request survives. It
     * then stores user_id as a decimal string and day as the zero-padded string built in
     * subscribeEvent.
     */
    private void getDayParam() {
        if (params == null) params = new HashMap<>();
        params.clear();
        params.put("user_id", "" + currUserId);
        params.put("day", date);
    }


    /**
     * Created in initFragment with the fragment's context; getLocationCoordinates uses it for the
     * coarse-location checks.
     */
    private RxPermissions rxPermissions;
    /**
     * Replaced by a new client each time getLatitudeAndLongitude runs; the listener releases it
     * after a successful fix.
     */
    private AMapLocationClient mLocationClient = null;

    /** 获取经纬度 */
    private void getLatitudeAndLongitude() {
        mLocationClient = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();

        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(false);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setLocationCacheEnable(false);

        mLocationClient.setLocationListener(onLocationListener);
        mLocationClient.setLocationOption(mLocationOption);

        mLocationClient.startLocation();
    }

    /**
     * Set only by a successful update of the extra user fields.
     */
    private boolean hasUpdateUserExtra = false;
    /**
     * When both cached coordinates differ from -1, the update is sent at once. Otherwise the
     * rationale check decides: true starts locating immediately and returns an empty stream, so
     * the subscriber below never runs. False requests ACCESS_COARSE_LOCATION, and the subscriber
     * gets the grant result: granted starts locating, denied opens the go-to-settings dialog.
     */
    private void getLocationCoordinates() {
        if (MGlobal.get().getLongitude() != -1 && MGlobal.get().getLatitude() != -1) {
            updateUserExtraPresenter.handle(context);
            return;
        }
        rxPermissions.shouldShowRequestPermissionRationale(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                .flatMap(new Function<Boolean, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Boolean aBoolean) throws Exception {
                        if (aBoolean)
                            getLatitudeAndLongitude();
                        else
                            return rxPermissions.request(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION});
                        return Observable.empty();
                    }
                }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean)
                    getLatitudeAndLongitude();
                else {
                    MUtil.showGoSettingDialog(context, getString(R.string.permission_location));
                }
            }
        });
    }


    /**
     * Acts only on a non-null fix with error code 0; any other result changes nothing here. The
     * coordinates are stored in MGlobal so later calls to getLocationCoordinates skip locating,
     * and then the extra-user update is sent.
     */
    private AMapLocationListener onLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    double longitude = amapLocation.getLongitude();
                    double latitude = amapLocation.getLatitude();
                    MGlobal.get().setLongitudeAndLatitude(longitude, latitude);

                    updateUserExtraPresenter.handle(context);

                    // Unregisters, stops and destroys the client after the first good fix, so the
                    // one-shot request is not repeated.
                    mLocationClient.unRegisterLocationListener(this);
                    mLocationClient.stopLocation();
                    mLocationClient.onDestroy();
                }
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_day;
    }

    @Override
    protected void initFragment() {
        emptyStr = getString(R.string.tv_empty);
        rxPermissions = new RxPermissions(context);

        radarMapPresenter = new RadarMapPresenter();
        radarMapPresenter.attachView(radarMapView);
        daySummaryPresenter = new DaySummaryPresenter();
        daySummaryPresenter.attachView(daySummaryView);
        daySleepCyclePresenter = new DaySleepCyclePresenter();
        daySleepCyclePresenter.attachView(daySleepCycleView);
        updateUserExtraPresenter = new UpdateUserExtraPresenter();
        updateUserExtraPresenter.attachView(updateUserExtraView);
        bodySignHeartPresenter = new BodySignHeartPresenter();
        bodySignHeartPresenter.attachView(bodySignHeartView);
        bodySignBreathPresenter = new BodySignBreathPresenter();
        bodySignBreathPresenter.attachView(bodySignBreathView);
        bodySignMovePresenter = new BodySignMovePresenter();
        bodySignMovePresenter.attachView(bodySignMoveView);
        daySnorePresenter = new DaySnorePresenter();
        daySnorePresenter.attachView(snoreView);

        // One counter object is handed to the seven data presenters; updateUserExtraPresenter does
        // not get it. handleDataRequest resets it through radarMapPresenter alone, which reaches
        // all seven only because they hold this same instance.
        AtomicInteger atomicInteger = new AtomicInteger(0);
        radarMapPresenter.setMultiRequestNum(atomicInteger);
        daySummaryPresenter.setMultiRequestNum(atomicInteger);
        daySleepCyclePresenter.setMultiRequestNum(atomicInteger);
        bodySignHeartPresenter.setMultiRequestNum(atomicInteger);
        bodySignBreathPresenter.setMultiRequestNum(atomicInteger);
        bodySignMovePresenter.setMultiRequestNum(atomicInteger);
        daySnorePresenter.setMultiRequestNum(atomicInteger);
    }

    @Override
    protected void initView() {
        subscribeEvent();
    }

    /** receive user id and year month day, then reload the day data */
    private void subscribeEvent() {
        // Drops any earlier subscription first, so calling this again never leaves two listeners
        // reloading the same day.
        RxSubscriptions.remove(disposable);
        disposable = RxBus.get().change(OneEvent.class, true)
                .subscribe(new RxBusSubscriber<OneEvent>() {
                    @Override
                    protected void onEvent(OneEvent oneEvent) {
                        if (oneEvent == null) return;
                        // Only type 4 is handled; other event types are ignored.
                        switch (oneEvent.getType()) {
                            case 4:
                                // The params map must hold Integer values under userId, year,
                                // month and day; a missing key unboxes null and throws.
                                currUserId = (int) oneEvent.getParams().get("userId");
                                year = (int) oneEvent.getParams().get("year");
                                month = (int) oneEvent.getParams().get("month");
                                day = (int) oneEvent.getParams().get("day");
                                // Four-digit year, then two-digit month and day, joined by
                                // hyphens, so month 3 becomes 03.
                                date = String.format(Locale.getDefault(), "%04d-%02d-%02d", year, month, day);

                                handleDataRequest();
                                break;
                        }
                    }
                });
        RxSubscriptions.add(disposable);
    }

    private void handleDataRequest() {
        // Nothing is requested until both a user and a date have arrived.
        if (currUserId == -1 || TextUtils.isEmpty(date)) return;
        getDayParam();

        // This local map shadows the field. It carries the user id and date as strings in a type 2
        // event posted before the requests start.
        Map<String, Object> params = new HashMap<>();
        params.put("currUserId", currUserId + "");
        params.put("currDate", date);
        RxBus.get().post(new OneEvent(2, params));

        // Resets the shared counter to zero before the batch of seven requests begins.
        radarMapPresenter.getMultiRequestNum().set(0);

        radarMapPresenter.handle(context);
        daySummaryPresenter.handle(context);
        daySleepCyclePresenter.handle(context);
        bodySignHeartPresenter.handle(context);
        bodySignBreathPresenter.handle(context);
        bodySignMovePresenter.handle(context);
        daySnorePresenter.handle(context);
        // Location and the extra-user update are tried on each load until one update succeeds.
        if (!hasUpdateUserExtra) {
            getLocationCoordinates();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops all eight presenters, including the extra-user one, and removes the bus
        // subscription before the base class tears the view down.
        radarMapPresenter.onStop();
        daySummaryPresenter.onStop();
        daySleepCyclePresenter.onStop();
        bodySignHeartPresenter.onStop();
        bodySignBreathPresenter.onStop();
        bodySignMovePresenter.onStop();
        daySnorePresenter.onStop();
        updateUserExtraPresenter.onStop();
        RxSubscriptions.remove(disposable);
        super.onDestroyView();
    }
    /**
     * @param paramType 0 表示 xx小时xx分   1 表示 数字   2 表示 字符串
     */
    private void setFormatText(TextView textView, Object value, int paramType) {
        // Type 0 turns minutes into text: 135 gives "2h15", 45 gives "45min" and -1 gives
        // emptyStr. Type 1 prints the number, with -1 as emptyStr. Type 2 shows the string, or
        // emptyStr when it is null or empty. Any other type sets empty text.
        String result = "";
        switch (paramType) {
            case 0: {
                // Types 0 and 1 cast value to int, so the caller must pass an Integer.
                int minute = (int) value;
                if (minute == -1) result = emptyStr;
                else {
                    if (minute >= 60) {
                        result = (minute / 60) + "h" + (minute % 60);
                    } else {
                        result = minute + "min";
                    }
                }
                break;
            }
            case 1: {
                int intValue = (int) value;
                if (intValue == -1) result = emptyStr;
                else result = intValue + "";
                break;
            }
            case 2: {
                result = (String) value;
                if (TextUtils.isEmpty(result)) result = emptyStr;
                break;
            }
        }
        textView.setText(result);
    }

    /**
     * Chooses its formatting by the runtime type of the value and uses the literal "--" rather
     * than emptyStr for -1 or an empty string. Any other type, null included, returns without
     * touching the view, so the old text stays.
     */
    private void setRightText(TextView textView, Object minutes, boolean unit) {
        String result = "";
        if (minutes instanceof String) {
            result = (String) minutes;
            if (TextUtils.isEmpty(result)) result = "--";
        } else if (minutes instanceof Integer) {
            int intValue = (int) minutes;
            if (intValue == -1) result = "--";
            else {
                // With unit true, 60 gives "1h0" and 59 gives "59min"; with unit false the raw
                // number is printed.
                if (unit) {
                    if (intValue >= 60) {
                        result = (intValue / 60) + "h" + (intValue % 60);
                    } else {
                        result = intValue + "min";
                    }
                } else {
                    result = intValue + "";
                }
            }
        } else {
            return;
        }
        textView.setText(result);
    }


    private void showStatusImageView(AppCompatImageView iv, String tend) {
        int resId = -1;
        // tend must not be null, because a switch on a null String throws NullPointerException.
        switch (tend) {
            case "up":
                resId = R.drawable.ic_index_up;
                break;
            case "down":
                resId = R.drawable.ic_index_down;
                break;
            case "-":
                resId = R.drawable.ic_flat;
                break;
        }
        // Any string other than "up", "down" or "-" hides the icon with INVISIBLE, which keeps its
        // layout space.
        if (resId == -1) {
            iv.setVisibility(View.INVISIBLE);
        } else {
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(resId);
        }
    }

    private String getRightString(int value) {
        // -1 maps to the tv_empty placeholder; any other value is printed in decimal.
        if (value == -1) return getString(R.string.tv_empty);
        else return value + "";
    }

    @OnClick({R.id.aiv_day_snore_question,R.id.tv_radar,
            R.id.aiv_sleep_kind_mark,R.id.aiv_body_move_mark,R.id.aiv_breath_rate_mark,
            R.id.aiv_heart_rate_mark,
            R.id.advice_btn})
    public void onViewClicked(View view) {
        Intent intent;
        // Each of the six help marks opens UnscrambleActivity, naming in EXTRA_DATA the
        // explanation layout for its section.
        switch (view.getId()) {
            case R.id.aiv_day_snore_question:
                startActivity(new Intent(context, UnscrambleActivity.class)
                        .putExtra("EXTRA_DATA", "layout_unscramble_snore_day"));
                break;
            case R.id.tv_radar:
                startActivity(new Intent(context, UnscrambleActivity.class)
                        .putExtra("EXTRA_DATA", "layout_unscramble_radar_day"));
                break;
            case R.id.aiv_sleep_kind_mark:
                startActivity(new Intent(context, UnscrambleActivity.class)
                        .putExtra("EXTRA_DATA", "layout_unscramble_cycle_day"));
                break;
            case R.id.aiv_body_move_mark:
                startActivity(new Intent(context, UnscrambleActivity.class)
                        .putExtra("EXTRA_DATA", "layout_unscramble_move_day"));
                break;
            case R.id.aiv_breath_rate_mark:
                startActivity(new Intent(context, UnscrambleActivity.class)
                        .putExtra("EXTRA_DATA", "layout_unscramble_breath_day"));
                break;
            case R.id.aiv_heart_rate_mark:
                startActivity(new Intent(context, UnscrambleActivity.class)
                        .putExtra("EXTRA_DATA", "layout_unscramble_heart_day"));
                break;
            case R.id.advice_btn:
                // Advice needs a loaded sleep-cycle chart; without one a toast is shown instead.
                if (!mHaveData) {
                    showToast(R.string.sleep_report_chunyu_advice_none);
                    return;
                }
                // Passes the current user id as a string and the same day string used for the data
                // requests.
                intent = new Intent(context, SleepAdviceActivity.class)
                        .putExtra("user_id", currUserId + "")
                        .putExtra("day", date);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // Refreshes the user label from MGlobal each time the fragment becomes visible, not only
        // on the first load.
        if (isVisibleToUser) {
            mTvUserId.setText(MGlobal.get().getUserUnique(context));
        }
    }
}
