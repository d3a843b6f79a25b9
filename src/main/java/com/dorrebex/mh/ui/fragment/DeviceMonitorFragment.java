/*
 * Drives the device monitoring screen. It switches between a no-device layout, an offline layout
 * and the live monitor list according to DeviceCacheManager's cached state, and it re-reads that
 * state when the fragment becomes visible or an RxBus event of type 10 arrives. BLE monitor
 * updates pass through mBleMonitorListener into dispatchMonitorState, which sets the texts, the
 * tint colour and the card backgrounds, and shows or dismisses a floating popup. Tapping the heart
 * or breath card calls the matching presenter. Its attached view supplies the user id and
 * yesterday's date, and on success it opens a dialog whose left button asks MainActivity for
 * yesterday's daily report.
 */
package com.dorrebex.mh.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.DeviceCacheManager;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.service.ble.BleDeviceAttrReceiveListener;
import com.dorrebex.mh.service.ble.BleDeviceInfo;
import com.dorrebex.mh.service.ble.BleManager;
import com.dorrebex.mh.service.ble.BleMonitorListener;
import com.dorrebex.mh.service.bus.OneEvent;
import com.dorrebex.mh.service.bus.RxBus;
import com.dorrebex.mh.service.bus.RxBusSubscriber;
import com.dorrebex.mh.service.bus.RxSubscriptions;
import com.dorrebex.mh.service.entity.BleMonitorData;
import com.dorrebex.mh.service.entity.BodySignBreathBean;
import com.dorrebex.mh.service.entity.BodySignHeartBean;
import com.dorrebex.mh.service.presenter.BodySignBreathPresenter;
import com.dorrebex.mh.service.presenter.BodySignHeartPresenter;
import com.dorrebex.mh.service.view.BaseMapView;
import com.dorrebex.mh.ui.activity.DeviceListActivity;
import com.dorrebex.mh.ui.activity.MainActivity;
import com.dorrebex.mh.ui.base.BaseFragment;
import com.dorrebex.mh.util.MUtil;
import com.dorrebex.mh.util.ResourceUtil;
import com.dorrebex.mh.widget.dialog.CommonDialog;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Relies on BaseFragment for context, rootView and the getLayoutId, initFragment and initView
 * hooks overridden below.
 */
public class DeviceMonitorFragment extends BaseFragment {

    @BindView(R.id.tv_heart_rate)
    TextView mTvHeartRate;
    @BindView(R.id.tv_breath_rate)
    TextView mTvBreathRate;
    @BindView(R.id.tv_body_move)
    TextView mTvBodyMove;
    @BindView(R.id.ll_bed_state)
    LinearLayout mLlBedState;
    @BindView(R.id.tv_bed_state)
    TextView mTvBedState;
    @BindView(R.id.aiv_1)
    AppCompatImageView mAiv1;
    @BindView(R.id.aiv_2)
    AppCompatImageView mAiv2;
    @BindView(R.id.aiv_3)
    AppCompatImageView mAiv3;
    @BindView(R.id.aiv_bed_state)
    AppCompatImageView mAivBedState;
    @BindView(R.id.sl_monitor)
    SwipeRefreshLayout mSlMonitor;
    /**
     * A ViewStub can be inflated only once, so the inflated view is kept in layoutNoDevice and is
     * then shown or hidden instead.
     */
    @BindView(R.id.vs_no_device)
    ViewStub mVsNoDevice;

    @BindView(R.id.view_line)
    View mVLine;
    @BindView(R.id.ll_move)
    LinearLayout mLlMove;
    @BindView(R.id.ll_monitor)
    LinearLayout mLlMonitor;

    /**
     * Both stay null until their stub is first inflated, and the null checks below use that to
     * tell whether the layout exists yet.
     */
    private View layoutNoDevice;
    private View layoutDeviceOffline;
    private BodySignHeartPresenter mBodySignHeartPresenter;
    private BodySignBreathPresenter mBodySignBreathPresenter;
    /**
     * Created on the first state-2 update and reused after that.
     */
    private PopupWindow mMonitorPopup;
    /**
     * OneEvent bus subscription; it is removed before resubscribing and again in onDestroyView.
     */
    private Disposable disposable;

    /**
     * Shared left-button handler for both detail dialogs: it closes the dialog and asks
     * MainActivity for yesterday's daily report.
     */
    private DialogInterface.OnClickListener mDialogClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int i) {
            dialog.dismiss();
            Map<String, Object> params = new HashMap<>();
            // getYesterday returns yyyy-MM-dd, so splitting on '-' gives year, month and day in
            // that order; parseInt drops leading zeros, so a month part of "03" becomes 3.
            String[] ss = getYesterday().split("-");
            params.put("userId", MGlobal.get().getUserId());
            params.put("year", Integer.parseInt(ss[0]));
            params.put("month", Integer.parseInt(ss[1]));
            params.put("day", Integer.parseInt(ss[2]));
            ((MainActivity) context).showDaylyReport(params);
        }
    };

    /**
     * Picks one of three layouts from the cached device state; any other state leaves the screen
     * unchanged.
     */
    private void dispatchDeviceState() {
        switch (DeviceCacheManager.getInstance().getCurrentDeviceState()) {
            case DeviceCacheManager.STATE_NO_DEVICE:
                showNoDeviceStub();
                break;
            case DeviceCacheManager.STATE_CONNECTED:
                hideAllViewStub();
                break;
            case DeviceCacheManager.STATE_OFFLINE:
                showDeviceOfflineStub();
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the offline stub on first use and hooks up its retry button, and later calls only
     * make it visible. It also hides the no-device layout and the monitor list, and state -1
     * resets the texts, tints and backgrounds to the grey empty look.
     */
    private void showDeviceOfflineStub() {
        if (layoutDeviceOffline == null) {
            layoutDeviceOffline = ((ViewStub) rootView.findViewById(R.id.vs_device_offline)).inflate();
            layoutDeviceOffline.findViewById(R.id.bt_retry).setOnClickListener(retryConnect);
        } else {
            layoutDeviceOffline.setVisibility(View.VISIBLE);
        }
        if (layoutNoDevice != null) {
            layoutNoDevice.setVisibility(View.GONE);
        }
        mSlMonitor.setVisibility(View.GONE);
        dispatchMonitorState(-1, false, false, "", "");
    }

    /**
     * Shows the connecting dialog only when Bluetooth is enabled, but asks MainActivity to connect
     * either way.
     */
    private View.OnClickListener retryConnect = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (BleManager.getInstance().getBluetoothEnable()) {
                context.showConnectingDialog();
            }
            ((MainActivity) context).tryConnectPillow();
        }
    };

    /**
     * 隐藏掉所有的展位视图
     */
    private void hideAllViewStub() {
        // Either stub layout may still be null if it was never inflated.
        if (layoutNoDevice != null) {
            layoutNoDevice.setVisibility(View.GONE);
        }
        if (layoutDeviceOffline != null) {
            layoutDeviceOffline.setVisibility(View.GONE);
        }
        mSlMonitor.setVisibility(View.VISIBLE);
    }

    private void showNoDeviceStub() {
        //绑定设备
        if (layoutNoDevice == null) {
            // Inflation replaces the stub in the hierarchy, so this branch runs only once; the
            // bt_add button opens DeviceListActivity.
            layoutNoDevice = mVsNoDevice.inflate();
            layoutNoDevice.findViewById(R.id.bt_add).setOnClickListener(addDevice);
        } else {
            layoutNoDevice.setVisibility(View.VISIBLE);
        }

        if (layoutDeviceOffline != null) {
            layoutDeviceOffline.setVisibility(View.GONE);
        }
        mSlMonitor.setVisibility(View.GONE);
        dispatchMonitorState(-1, false, false, "", "");
    }

    private View.OnClickListener addDevice = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(context, DeviceListActivity.class));
        }
    };


    /**
     * 下拉重新传输数据
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The spinner stops at once, because the swipe only starts BleManager.monitorTransfer;
            // any new values reach the screen through mBleMonitorListener.
            mSlMonitor.setRefreshing(false);
            BleManager.getInstance().monitorTransfer();
        }
    };

    /**
     * Heart presenter view: it builds the request from the user id and yesterday's date, then
     * shows the result in a dialog.
     */
    private BaseMapView<BodySignHeartBean> bodySignHeartView = new BaseMapView<BodySignHeartBean>() {
        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("user_id", "" + MGlobal.get().getUserId());
            params.put("day", getYesterday());
            return params;
        }

        @Override
        public void onSuccess(BodySignHeartBean bodySignHeartBean) {
            // A null result opens no dialog.
            if (bodySignHeartBean == null) return;
            CommonDialog.Builder builder = new CommonDialog.Builder(context, 2);
            // A negative top value shows the empty placeholder; otherwise the text is top-bottom,
            // so top 80 and bottom 60 give "80-60".
            String chartValue = bodySignHeartBean.getHeartbeat_top() < 0 ?
                    getString(R.string.tv_empty) : bodySignHeartBean.getHeartbeat_top() + "-" + bodySignHeartBean.getHeartbeat_bottom();
            // Type 1 is used here and the breath view passes 2; the live heart text currently on
            // screen is shown with yesterday's range and rank.
            builder.setValueWithType(1, mTvHeartRate.getText().toString(), chartValue, bodySignHeartBean.getRank());
            builder.setCancelable(true).setCanceledOnTouchOtherPlace(true);
            builder.setLeftClick(mDialogClick);
            builder.create().show();
        }
    };
    /**
     * Same flow as the heart view, but with the breath-rate fields and dialog type 2.
     */
    private BaseMapView<BodySignBreathBean> bodySignBreathView = new BaseMapView<BodySignBreathBean>() {
        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("user_id", "" + MGlobal.get().getUserId());
            params.put("day", getYesterday());
            return params;
        }

        @Override
        public void onSuccess(BodySignBreathBean bodySignBreathBean) {
            if (bodySignBreathBean == null) return;
            CommonDialog.Builder builder = new CommonDialog.Builder(context, 2);
            String chartValue = bodySignBreathBean.getBreathrate_top() < 0 ?
                    getString(R.string.tv_empty) : bodySignBreathBean.getBreathrate_top() + "-" + bodySignBreathBean.getBreathrate_bottom();
            builder.setValueWithType(2, mTvBreathRate.getText().toString(), chartValue, bodySignBreathBean.getRank());
            builder.setCancelable(true).setCanceledOnTouchOtherPlace(true);
            builder.setLeftClick(mDialogClick);
            builder.create().show();
        }
    };

    private String getYesterday() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // One day is 1000*60*60*24 = 86,400,000 ms, which fits in an int; that many milliseconds
        // before now is formatted in the default locale.
        long time = System.currentTimeMillis() - (1000 * 60 * 60 * 24);
        return format.format(new Date(time));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_monitor;
    }

    /**
     * onViewClicked relies on both presenters being created here with their views attached.
     */
    @Override
    protected void initFragment() {
        mBodySignBreathPresenter = new BodySignBreathPresenter();
        mBodySignBreathPresenter.attachView(bodySignBreathView);
        mBodySignHeartPresenter = new BodySignHeartPresenter();
        mBodySignHeartPresenter.attachView(bodySignHeartView);
    }


    @Override
    protected void initView() {
        // Registers two BLE listeners and a bus subscription, and onDestroyView undoes all three.
        BleManager.getInstance().setBleMonitorListener(mBleMonitorListener);
        BleManager.getInstance().addBleDeviceAttrReceiveListener(mBleDeviceAttrReceiveListener);
        mSlMonitor.setColorSchemeResources(R.color.purple_3);
        mSlMonitor.setOnRefreshListener(mOnRefreshListener);
        // Removing any earlier subscription first keeps a repeated initView from leaving two
        // subscribers active.
        RxSubscriptions.remove(disposable);
        disposable = RxBus.get().change(OneEvent.class).subscribe(new RxBusSubscriber<OneEvent>() {
            @Override
            protected void onEvent(OneEvent event) {
                if (event == null) return;
                // Only type 10 events re-read the device state; all other events are ignored.
                if (event.getType() != 10) return;
                dispatchDeviceState();
            }
        });
        RxSubscriptions.add(disposable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxSubscriptions.remove(disposable);
        // The monitor listener is cleared through its setter, while the attribute listener is
        // removed by reference.
        BleManager.getInstance().setBleMonitorListener(null);
        BleManager.getInstance().removeBleDeviceAttrReceiveListener(mBleDeviceAttrReceiveListener);
    }

    private BleDeviceAttrReceiveListener mBleDeviceAttrReceiveListener = new BleDeviceAttrReceiveListener() {
        @Override
        public void onReceiveDeviceAttr(BleDeviceInfo deviceInfo) {
            // A shock status of 0xff resets the display to the empty state; other values are
            // ignored.
            switch (deviceInfo.getShockStatus()) {
                case 0xff:
                    dispatchMonitorState(-1, false, false, "", "");
                    break;
            }
        }
    };
    /**
     * 接收监测数据
     */
    private BleMonitorListener mBleMonitorListener = new BleMonitorListener() {
        @Override
        public void onMonitorDataUpdate(BleMonitorData bleMonitorData) {
            // Updates are dropped while no device is bound, so the no-device layout keeps its
            // empty values.
            if (DeviceCacheManager.getInstance().getCurrentDeviceState() == DeviceCacheManager.STATE_NO_DEVICE)
                return;
            String heartRate = String.valueOf(bleMonitorData.getHeart());
            String breathRate = String.valueOf(bleMonitorData.getBreath());
            String bodyMove = String.valueOf(bleMonitorData.isBodyMove());
            // The on-bed and movement flags count as true only when their string form equals "1".
            boolean isOnBed = TextUtils.equals(String.valueOf(bleMonitorData.isOnBed()), "1");
            boolean isMove = TextUtils.equals(bodyMove, "1");
            // A null state falls back to 3 when on bed and to 1 otherwise; for example, on bed
            // with no state gives 3, which tints purple and dismisses the popup.
            Integer bleMonitorState = bleMonitorData.getState();
            int defaultMonitorState = isOnBed ? 3 : 1;
            dispatchMonitorState(bleMonitorState == null ? defaultMonitorState : bleMonitorState
                    , isOnBed, isMove, heartRate, breathRate);
        }
    };

    /**
     * Applies one update to the screen. When isOnBed is false, heart, breath and movement show the
     * empty placeholder. monitorState then picks the popup, tint and background: -1 also blanks
     * the bed text and uses grey, 1 uses grey, 2 shows the popup in purple, and 3 dismisses it and
     * uses purple.
     */
    private void dispatchMonitorState(int monitorState, boolean isOnBed
            , boolean isMove, String heartRate, String breathRate) {
        mTvBodyMove.setText(!isOnBed ? R.string.tv_empty : isMove ? R.string.text_movement_yes : R.string.text_movement_no);
        mTvBedState.setText(isOnBed ? R.string.text_on_bed : R.string.text_leave_bed);
        mTvBreathRate.setText(isOnBed ? breathRate : getString(R.string.tv_empty));
        mTvHeartRate.setText(isOnBed ? heartRate : getString(R.string.tv_empty));
        int color = 0;
        int gradientId = R.drawable.fade_purple_card;
        switch (monitorState) {
            case -1:
                mTvBedState.setText(R.string.tv_empty);
                clearMonitorPop();
                gradientId = R.drawable.fade_gray_card;
                color = ResourceUtil.getColor(R.color.grey_2);
                break;
            case 1:
                clearMonitorPop();
                gradientId = R.drawable.fade_gray_card;
                color = ResourceUtil.getColor(R.color.grey_2);
                break;
            case 2:
                showMonitorPopup();
                color = ResourceUtil.getColor(R.color.purple_5);
                break;
            case 3:
                clearMonitorPop();
                color = ResourceUtil.getColor(R.color.purple_5);
                break;
            // Unmatched states keep colour 0 and set gradient id 0, and setBackgroundResource(0)
            // removes the card backgrounds; the popup is left as it is.
            default:
                gradientId = 0;
                break;
        }
        // The four icons and the divider line all take the same colour, so they always change
        // together.
        DrawableCompat
                .setTint(mAiv1.getDrawable(), color);
        DrawableCompat
                .setTint(mAiv2.getDrawable(), color);
        DrawableCompat
                .setTint(mAiv3.getDrawable(), color);
        DrawableCompat
                .setTint(mAivBedState.getDrawable(), color);
        mVLine.setBackgroundColor(color);
        mLlMonitor.setBackgroundResource(gradientId);
        mLlBedState.setBackgroundResource(gradientId);
        mLlMove.setBackgroundResource(gradientId);
    }

    /**
     * 展示监测中弹窗
     */
    private void showMonitorPopup() {
        // Built once; each state-2 update calls this method again and reuses the popup.
        if (mMonitorPopup == null) {
            View contentView = View.inflate(context, R.layout.popupwindow_monitor, null);
            mMonitorPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mMonitorPopup.setOutsideTouchable(false);
            mMonitorPopup.setAnimationStyle(R.style.PopupTopInStyle);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                mMonitorPopup.setElevation(MUtil.dp2px(context, 3f));
            }
        }
        // Content is hidden while the fragment is not visible, so a popup shown then has nothing
        // visible in it.
        mMonitorPopup.getContentView().setVisibility(isVisibleToUser() ? View.VISIBLE : View.GONE);
        View aiv_cir = mMonitorPopup.getContentView().findViewById(R.id.aiv_cir);
        // The animation starts only once, because the getAnimation check skips the restart on
        // later updates; it turns one full circle counter-clockwise about its centre every 1000
        // ms, repeating forever.
        if (aiv_cir.getAnimation() == null) {
            RotateAnimation rotateAnimation = new RotateAnimation(0, -360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1000);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            aiv_cir.startAnimation(rotateAnimation);
        }
        // Placed at the top-left of rootView's window, with no gravity and no offset.
        mMonitorPopup.showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
    }

    public void clearMonitorPop() {
        // Does nothing when the popup was never created or is not showing.
        if (mMonitorPopup != null && mMonitorPopup.isShowing()) {
            mMonitorPopup.dismiss();
        }
    }

    /**
     * Wired by the generated binding; each card passes the host context to its presenter's handle.
     */
    @OnClick({R.id.ll_heart, R.id.ll_breath})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_heart:
                mBodySignHeartPresenter.handle(context);
                break;
            case R.id.ll_breath:
                mBodySignBreathPresenter.handle(context);
                break;
        }
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // On becoming visible, the layout is refreshed from the cached state and the popup content
        // is shown again. On hiding, only the content is hidden and the popup itself stays open.
        if (isVisibleToUser) {
            dispatchDeviceState();
            if (mMonitorPopup != null && mMonitorPopup.getContentView() != null) {
                mMonitorPopup.getContentView().setVisibility(View.VISIBLE);
            }

        } else {
            if (mMonitorPopup != null && mMonitorPopup.getContentView() != null) {
                mMonitorPopup.getContentView().setVisibility(View.GONE);
            }

        }
    }
}
