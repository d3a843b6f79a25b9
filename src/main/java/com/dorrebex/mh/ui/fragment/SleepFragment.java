/*
 * Sleep summary panel that loads one user's daily figures when told to over the app event bus.
 * After view setup it subscribes to bus events. A type 2 event carries a user id and a date, which
 * are stored in fields and then read by the request callback to build its query. The result fills
 * four value and trend-icon pairs, and the subscription and request are dropped when the view is
 * destroyed.
 */
package com.dorrebex.mh.ui.fragment;

import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.dorrebex.mh.R;
import com.dorrebex.mh.service.bus.BusEvent;
import com.dorrebex.mh.service.bus.EventBus;
import com.dorrebex.mh.service.bus.EventSubscriber;
import com.dorrebex.mh.service.bus.RxUtils;
import com.dorrebex.mh.service.callback.SummaryCallback;
import com.dorrebex.mh.service.entity.DaySummaryBean;
import com.dorrebex.mh.service.request.SleepSummaryRequest;
import com.dorrebex.mh.ui.base.BaseFragment;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.Disposable;

public class SleepFragment extends BaseFragment {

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

    /**
     * Written by the bus handler just before each request and read back in getParams.
     */
    private String userId;
    private String date;
    private Disposable subscription;

    private SleepSummaryRequest summaryRequest;

    private SummaryCallback<DaySummaryBean> summaryCallback = new SummaryCallback<DaySummaryBean>() {
        @Override
        public Map<String, String> getParams() {
            // A fresh map per call; user_id and day take the values stored by the latest type 2
            // event.
            Map<String, String> params = new HashMap<>();
            params.put("user_id", userId);
            params.put("day", date);
            return params;
        }

        @Override
        public void onResult(DaySummaryBean data) {
            // A null result leaves the earlier values on screen.
            if (data == null) {
                return;
            }
            // setTimeText accepts either a String or an Integer, so each getter's value goes
            // through the same formatting path.
            setTimeText(tvSleepTime, data.getFall_sleep_minute(), true);
            setTrendIcon(aivSleepTimeStatus, data.getFall_sleep_tend());

            setTimeText(tvSleepDuration, data.getSleep_duration_minute(), true);
            setTrendIcon(aivSleepDurationStatus, data.getSleep_duration_tend());

            setTimeText(tvGoBed, data.getGo_to_bed_time(), true);
            setTrendIcon(aivFallAsleepStatus, data.getGo_to_bed_time_tend());

            setTimeText(tvWakeUp, data.getWake_up_time(), true);
            setTrendIcon(aivOnBedStatus, data.getWake_up_time_tend());
        }
    };

    /**
     * Maps a trend code to a drawable: "up" and "down" give arrows and "-" a flat mark. Any other
     * text sets the -1 marker, which hides the image with INVISIBLE so its layout space stays.
     */
    private void setTrendIcon(AppCompatImageView ivView, String tend) {
        int iconRes;
        switch (tend) {
            case "up":
                iconRes = R.drawable.ic_arrow_up;
                break;

            case "down":
                iconRes = R.drawable.ic_arrow_down;
                break;

            case "-":
                iconRes = R.drawable.ic_flat;
                break;

            default:
                iconRes = -1;
        }

        if (iconRes == -1) {
            ivView.setVisibility(View.INVISIBLE);
        } else {
            ivView.setVisibility(View.VISIBLE);
            ivView.setImageResource(iconRes);
        }
    }

    /**
     * Formats a minute count or a ready-made string. -1 or an empty string shows "--". With
     * needUnit, 45 gives "45min", and 135 gives 135/60=2 and 135%60=15, so "2h15". Without
     * needUnit the bare number is shown. Any other type, including null, returns without touching
     * the view.
     */
    private void setTimeText(TextView tvTime, Object time, boolean needUnit) {
        String strTime;
        if (time instanceof String) {
            String strTmp = (String) time;
            if (TextUtils.isEmpty(strTmp)) {
                strTime = "--";
            } else {
                strTime = strTmp;
            }
        } else if (time instanceof Integer) {
            int intTmp = (Integer) time;
            if (intTmp == -1) {
                strTime = "--";
            } else if (needUnit) {
                if (intTmp >= 60) {
                    strTime = intTmp / 60 + "h" + intTmp % 60;
                } else {
                    strTime = intTmp + "min";
                }
            } else {
                strTime = intTmp + "";
            }
        } else {
            return;
        }

        tvTime.setText(strTime);
    }

    private void subscribeEvents() {
        // Disposing the earlier subscription first keeps repeated view setup from leaving several
        // handlers, each firing its own request.
        RxUtils.dispose(subscription);
        subscription = EventBus.getInstance().ofType(BusEvent.class)
                .subscribe(new EventSubscriber<BusEvent>() {
                    @Override
                    protected void onEventReceived(BusEvent busEvent) {
                        if (busEvent == null) {
                            return;
                        }

                        // only type 2 events carry the user and date to load
                        if (busEvent.getType() != 2) {
                            return;
                        }
                        // Both values are read by key from the event's data map and cast to
                        // String, so a type 2 event must carry Strings under currUserId and
                        // currDate.
                        userId = (String) busEvent.getData().get("currUserId");
                        date = (String) busEvent.getData().get("currDate");
                        summaryRequest.request(activity);
                    }
                });
        RxUtils.addDisposable(subscription);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sleep;
    }

    @Override
    protected void initPresenters() {
        summaryRequest = new SleepSummaryRequest();
        summaryRequest.setCallback(summaryCallback);
    }

    @Override
    protected void initViews() {
        subscribeEvents();
    }

    @Override
    public void onDestroyView() {
        // Cancelled together with the subscription, so no bus event can start a new request after
        // the view is gone.
        summaryRequest.cancel();
        RxUtils.dispose(subscription);
        super.onDestroyView();
    }
}
