/*
 * Lets the user set the shock (intervention) level of the connected Bluetooth device, using a drag
 * bar and an on/off toggle. The boolean extra "EXTRA_DATA" picks between two modes. With the
 * extra, the toggle is shown and dragging follows it. Without it, a confirm button is shown, shock
 * status is switched on at start and switched off when the user backs out. Drag releases go into a
 * PublishSubject that is debounced by one second before the level is sent to the device.
 * BleManager listeners feed changes reported by the device back into the view. Two presenters push
 * the toggle state and the confirm action to the server.
 */
package com.dorrebex.mh.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.DeviceCacheManager;
import com.dorrebex.mh.service.ble.BleDeviceAttrReceiveListener;
import com.dorrebex.mh.service.ble.BleDeviceInfo;
import com.dorrebex.mh.service.ble.BleManager;
import com.dorrebex.mh.service.ble.BleShockStatusListener;
import com.dorrebex.mh.service.presenter.AddSleepTourismPresenter;
import com.dorrebex.mh.service.presenter.UpdateDeviceShockPresenter;
import com.dorrebex.mh.service.view.BaseMapErrorView;
import com.dorrebex.mh.service.view.BaseMapView;
import com.dorrebex.mh.service.view.BaseParamErrorView;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.KLog;
import com.dorrebex.mh.util.ResourceUtil;
import com.dorrebex.mh.util.SpUtil;
import com.dorrebex.mh.widget.AppButton;
import com.dorrebex.mh.widget.CommonToggleView;
import com.dorrebex.mh.widget.DragProgressView;
import com.dorrebex.mh.widget.dialog.CommonDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ShockAdjustActivity extends BaseActivity {

    @BindView(R.id.dpv)
    DragProgressView mDragProgressView;

    @BindView(R.id.ctv)
    CommonToggleView mSnoreToggle;
    @BindView(R.id.tv_tip)
    TextView mTvTip;
    @BindView(R.id.tv_shock_num)
    TextView mTvShockNum;
    @BindView(R.id.tv_shock_level)
    TextView mTvShockLevel;
    @BindView(R.id.tv_sure)
    AppButton mTvSure;
    @BindView(R.id.root)
    LinearLayout mRoot;

    private UpdateDeviceShockPresenter mUpdateDeviceShockPresenter;
    private AddSleepTourismPresenter mAddSleepTourismPresenter;
    /**
     * True when the screen was opened with "EXTRA_DATA" set (toggle mode). It is read again in
     * onBackClick.
     */
    private boolean mShowBt;
    /**
     * Carries drag-release events to the debounced subscriber created in initView; it must exist
     * before the first release.
     */
    private PublishSubject<Boolean> mAdjustShock;

    private BaseParamErrorView<String> addSleepTourismView = new BaseParamErrorView<String>() {

        @Override
        public Object getParam() {
            // The value 2 is the only parameter sent when the confirm button triggers the
            // add-sleep-tourism request.
            return 2;
        }

        @Override
        public void onErrorMsg(String msg) {
            showToast(R.string.tip_load_fail);
        }

        @Override
        public void onSuccess(String t) {
            startActivity(new Intent(ShockAdjustActivity.this.context, LottieSuccessActivity.class));
            ShockAdjustActivity.this.context.finish();
            BleManager.getInstance().sendStopShockCommand();
        }
    };

    private DragProgressView.OnViewDragListener mOnViewDragListener = new DragProgressView.OnViewDragListener() {
        @Override
        public void onDrag(int progress) {
            // Dragging only updates the on-screen number and label; nothing is sent to the device
            // until the release.
            updateShockLevel(progress);
        }

        @Override
        public void onRelease() {
            // A release is dropped if Bluetooth is off or the device is not ready; checkBleState
            // shows the reason to the user.
            if (!checkBleState()) return;
            mAdjustShock.onNext(true);
        }
    };

    /**
     * Adds a floating "suggested level" label with a left arrow next to the drag bar, placed
     * straight into the content FrameLayout.
     */
    private void addSuspendTip() {
        int[] location = mDragProgressView.getLocation();
        ViewGroup decorView = findViewById(android.R.id.content);
        TextView tipTv = new TextView(context);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.compat_ic_arrow_left);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        tipTv.setCompoundDrawables(drawable, null, null, null);
        tipTv.setCompoundDrawablePadding(ResourceUtil.getDimens(R.dimen.sw_px_30));
        tipTv.setText("建议强度");
        tipTv.setTextColor(Color.WHITE);
        tipTv.setGravity(Gravity.CENTER_VERTICAL);
        int tvHeight = ResourceUtil.getDimens(R.dimen.sw_px_100);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                tvHeight
        );
        // Example: location[1]=400, a label height of 100 and a title bar 150 high give tipY=650.
        // The top margin below then subtracts half the height, giving 600, so the label is centred
        // on tipY.
        int tipY = (location[1]) + tvHeight + ((ViewGroup) aivActivityBack.getParent()).getHeight();
        params.setMargins(location[0] + ResourceUtil.getDimens(R.dimen.sw_px_20), tipY - tvHeight / 2, 0, 0);
        decorView.addView(tipTv, params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shock_adjust;
    }

    @Override
    protected String getTitleName() {
        return "";
    }

    @Override
    protected void initActivity() {
        mUpdateDeviceShockPresenter = new UpdateDeviceShockPresenter();
        mUpdateDeviceShockPresenter.attachView(mUpdateDeviceShockView);

        mAddSleepTourismPresenter = new AddSleepTourismPresenter();
        mAddSleepTourismPresenter.attachView(addSleepTourismView);

        BleManager.getInstance().addBleDeviceAttrReceiveListener(mBleDeviceAttrReceiveListener);
        BleManager.getInstance().setBleShockStatusListener(mBleShockStatusListener);

    }

    @SuppressLint("CheckResult")
    @Override
    protected void initView() {
        mShowBt = getIntent().getBooleanExtra("EXTRA_DATA", false);
        mSnoreToggle.setVisibility(mShowBt ? View.VISIBLE : View.GONE);
        mTvTip.setVisibility(mShowBt ? View.INVISIBLE : View.VISIBLE);
        mTvSure.setVisibility(mShowBt ? View.GONE : View.VISIBLE);
        if (!mShowBt) {
            // In confirm-button mode shock status is switched on at once; onBackClick switches it
            // back off.
            BleManager.getInstance().sendSetShockStatusCommand(1);
        }
        setShapeColor(mRoot, new int[]{ResourceUtil.getColor(R.color.yellow_end), ResourceUtil.getColor(R.color.yellow_start)});

        mDragProgressView.setOnViewDragListener(mOnViewDragListener);

        mSnoreToggle.setStrings(new String[]{getString(R.string.enable), getString(R.string.text_close)});
        mSnoreToggle.setOnClickCheckedListener(mOnClickCheckedListener);
        // Toggle state and level come from stored preferences: on by default, and level 30 by
        // default, which shows the second label.
        mSnoreToggle.setChecked(SpUtil.get("device_shock", true));
        // In toggle mode dragging is allowed only while the toggle is on; in confirm mode it is
        // always allowed.
        mDragProgressView.setDragAble(mShowBt ? mSnoreToggle.isChecked() : true);
        updateShockLevel(SpUtil.get("device_shock_level", 30));
        // The tip needs the drag bar's laid-out position, so it waits for the first layout pass.
        // The listener removes itself first so the tip is added only once.
        mDragProgressView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mDragProgressView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                addSuspendTip();
            }
        });


        // Drag releases are debounced before the level is sent to the device
        mAdjustShock = PublishSubject.create();
        // Only the last release in a one-second quiet window gets through. For example, releases
        // at 0.0 s and 0.6 s lead to one command at about 1.6 s, sent with the bar's progress at
        // that moment.
        mAdjustShock.debounce(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(released -> {
                    KLog.d("mAdjustShock receive");
                    // The level is sent only when the shock toggle's device is connected and the
                    // toggle is on; otherwise either a toast is shown or nothing happens.
                    if (!DeviceCacheManager.getInstance().isShockToggleConnect()) {
                        showToast(R.string.text_tip_snore_toggle2);
                        return;
                    }
                    if (mSnoreToggle.isChecked()) {
                        BleManager.getInstance().sendSetShockLevelCommand(mDragProgressView.getProgress());
                    }
                });
    }

    /**
     * Maps the level to one of four labels: up to 25, 26–50, 51–70, and anything above 70. For
     * example, 30 falls in the second band.
     */
    private void updateShockLevel(int progress) {
        mTvShockNum.setText(progress + "");
        mDragProgressView.setProgress(progress);
        if (progress <= 25) {
            mTvShockLevel.setText("轻度干预");
        } else if (progress <= 50) {
            mTvShockLevel.setText("中度干预");
        } else if (progress <= 70) {
            mTvShockLevel.setText("强度");
        } else {
            mTvShockLevel.setText("超强");
        }
    }

    private CommonToggleView.OnClickCheckedListener mOnClickCheckedListener = new CommonToggleView.OnClickCheckedListener() {

        @Override
        public void onClickChecked(View view, boolean checked) {
            // The toggle, the drag permission and the device status change only if checkBleState
            // passes. Turning the toggle off still sends a stop-shock command even when that check
            // fails.
            if (checkBleState()) {
                mSnoreToggle.setChecked(checked);
                mDragProgressView.setDragAble(checked);
                BleManager.getInstance().sendSetShockStatusCommand(checked ? 1 : 0);
            }
            if (!checked) {
                BleManager.getInstance().sendStopShockCommand();
            }
        }
    };

    private BleShockStatusListener mBleShockStatusListener = new BleShockStatusListener() {
        @Override
        public void onShockLevelChange(int level) {
            updateShockLevel(level);
        }

        @Override
        public void onShockStatusChange(boolean open) {
            // Each status change reported by the device is also sent to the server, clears any
            // loading dialog, and syncs the toggle and the drag permission to the reported state.
            mUpdateDeviceShockPresenter.handle(ShockAdjustActivity.this.context);
            hideLoadingDialog();
            mSnoreToggle.setChecked(open);
            mDragProgressView.setDragAble(open);
        }
    };

    private BleDeviceAttrReceiveListener mBleDeviceAttrReceiveListener = info -> {
        // A shock status of 255, the same value checkBleState rejects, triggers that check so the
        // user sees its dialog.
        if (255 == info.getShockStatus()) {
            checkBleState();
        }
    };

    /**
     * Runs three checks in order and stops at the first one that fails, each with its own
     * feedback: Bluetooth is off (dialog), there is no device info (toast), or the shock status is
     * 255 (a common dialog of type 11). It returns true only when all three pass.
     */
    public boolean checkBleState() {
        if (!BleManager.getInstance().getBluetoothEnable()) {
            showOpenBluetoothDialog();
            return false;
        }

        BleDeviceInfo bleDeviceInfo = BleManager.getInstance().getBleDeviceInfo();
        if (bleDeviceInfo == null) {
            showToast(R.string.text_tip_snore_toggle2);
            return false;
        }
        if (255 == bleDeviceInfo.getShockStatus()) {
            CommonDialog.Builder builder = new CommonDialog.Builder(context, 11);
            builder.setCancelable(true);
            builder.create().show();
            return false;
        }
        return true;
    }

    @OnClick({R.id.tv_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_sure:
                mAddSleepTourismPresenter.handle(context);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onBackClick() {
        // Backing out always stops any running shock. In confirm mode it also undoes the status
        // switch-on done in initView.
        BleManager.getInstance().sendStopShockCommand();
        if (!mShowBt) {
            BleManager.getInstance().sendSetShockStatusCommand(0);
        }
        super.onBackClick();
    }

    @Override
    protected void onDestroy() {
        mUpdateDeviceShockPresenter.onStop();
        mAddSleepTourismPresenter.onStop();
        // Listeners are removed from the BleManager singleton here so they stop calling into this
        // activity after it is destroyed.
        mAdjustShock = null;
        BleManager.getInstance().setBleShockStatusListener(null);
        BleManager.getInstance().removeBleDeviceAttrReceiveListener(mBleDeviceAttrReceiveListener);

        super.onDestroy();
    }

    private BaseMapView<String> mUpdateDeviceShockView = new BaseMapErrorView<String>() {

        @Override
        public Map<String, String> getParams() {
            Map<String, String> map = new HashMap<>();
            map.put("device_id", DeviceCacheManager.getInstance().getDeviceId());
            // is_shock is sent as the string "true" or "false", taken from the toggle's state when
            // the params are built.
            map.put("is_shock", mSnoreToggle.isChecked() + "");
            return map;
        }

        @Override
        public void onErrorMsg(String msg) {
            KLog.w(msg);
        }

        @Override
        public void onSuccess(String t) {
            KLog.d(t);
        }
    };
}
