/*
 * Runs a two-panel sleep-travel screen: the first panel shows on open, and "start" switches to the
 * second panel and checks whether notifications are allowed. "Start later" sends the sleep-tourism
 * status update through the presenter and sends shock status 0 over BLE. The custom-method button
 * sends shock status 1 and opens ShockAdjustActivity, but only once checkDeviceStatus passes. On
 * open, the screen cancels the notification whose id was cached under
 * "pillow_intervention_notice", and it closes itself only when the status update reports success.
 */
package com.dorrebex.mh.ui.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.AppCacheManager;
import com.dorrebex.mh.cache.DeviceCacheManager;
import com.dorrebex.mh.service.ble.BleManager;
import com.dorrebex.mh.service.presenter.UpdateSleepTourismStatusPresenter;
import com.dorrebex.mh.service.view.BaseParamErrorView;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.util.MUtil;
import com.dorrebex.mh.util.ResourceUtil;
import com.dorrebex.mh.widget.RingLinearLayout;
import com.dorrebex.mh.widget.dialog.AppDialog;

public class SleepTravelPartTwoActivity extends BaseActivity {

    private UpdateSleepTourismStatusPresenter mUpdateSleepTourismStatusPresenter;
    /**
     * Callback for the status update; the presenter gets its request parameter from getParam.
     */
    private BaseParamErrorView<String> mUpdateSleepTourismView = new BaseParamErrorView<String>() {

        @Override
        public Object getParam() {
            // This screen always supplies the constant 1 as the parameter.
            return 1;
        }

        @Override
        public void onErrorMsg(String msg) {
        }

        @Override
        public void onSuccess(String result) {
            // The activity stays open until the update succeeds; a failed update leaves the screen
            // as it is.
            finish();
        }
    };

    @BindView(R.id.ll_first)
    LinearLayout mLlFirst;
    @BindView(R.id.ll_second)
    LinearLayout mLlSecond;
    @BindView(R.id.root)
    RingLinearLayout mRoot;

    @OnClick({R.id.aiv_activity_back, R.id.bt_start, R.id.bt_start_later, R.id.bt_custom_method})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.aiv_activity_back:
                showPartIndex(0);
                break;
            case R.id.bt_start:
                showPartIndex(1);
                checkNotificationPermission();
                break;
            case R.id.bt_start_later:
                // The BLE command on the next line is sent right away, without waiting for the
                // presenter's result.
                mUpdateSleepTourismStatusPresenter.handle(context);
                BleManager.getInstance().sendSetShockStatusCommand(0);
                break;
            case R.id.bt_custom_method:
                // The status change and navigation happen only when the device is connected, the
                // toggle is attached and the firmware is new enough.
                if (checkDeviceStatus()) {
                    BleManager.getInstance().sendSetShockStatusCommand(1);
                    startActivity(new Intent(context, ShockAdjustActivity.class));
                }
                break;
        }
    }

    private void showPartIndex(int index) {
        // Only 0 and 1 are handled; any other index leaves every panel as it was.
        switch (index) {
            case 0:
                // The back icon is hidden on the first panel, so going back is only offered from
                // the second panel.
                aivActivityBack.setVisibility(View.GONE);
                mLlSecond.setVisibility(View.GONE);
                mLlFirst.setVisibility(View.VISIBLE);
                break;
            case 1:
                aivActivityBack.setVisibility(View.VISIBLE);
                mLlFirst.setVisibility(View.GONE);
                mLlSecond.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sleep_travel_part_two;
    }

    @Override
    protected String getTitleName() {
        return "";
    }

    @Override
    protected void initActivity() {
        mUpdateSleepTourismStatusPresenter = new UpdateSleepTourismStatusPresenter();
        mUpdateSleepTourismStatusPresenter.attachView(mUpdateSleepTourismView);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // The cache may hold nothing or a non-Integer under this key; in that case no
            // notification is cancelled.
            Object object = AppCacheManager.getInstance().get("pillow_intervention_notice");
            if (object instanceof Integer) {
                notificationManager.cancel((Integer) object);
            }
        }
    }

    @Override
    protected void initView() {
        // The two colours go in end-then-start order to setShapeColor.
        setShapeColor(mRoot, new int[]{ResourceUtil.getColor(R.color.yellow_end), ResourceUtil.getColor(R.color.yellow_start),});
        showPartIndex(0);
    }

    @Override
    protected void onBackClick() {
        // The base class back action returns to the first panel here instead of leaving the
        // screen.
        showPartIndex(0);
    }

    private boolean checkDeviceStatus() {
        if (DeviceCacheManager.getInstance().getCurrentDeviceState() == DeviceCacheManager.STATE_CONNECTED) {
            if (DeviceCacheManager.getInstance().isShockToggleConnect()) {
                String firmwareVersion = BleManager.getInstance().getBleDeviceVersion();
                boolean lowVersion = MUtil.compareVersion(MUtil.getVersionNum(firmwareVersion), "1.0.2.8") < 0;
                if (!lowVersion) {
                    return true;
                }
                showToast("请先将固件升级");
            } else {
                // When the toggle is not connected but a firmware version is known, the
                // wire-disconnect dialog is shown instead of a toast.
                if (!TextUtils.isEmpty(BleManager.getInstance().getBleDeviceVersion())) {
                    context.showWireDisconnectDialog();
                    return false;
                }
                showToast(getString(R.string.text_tip_snore_toggle2));
            }
        } else {
            showToast(getString(R.string.text_tip_snore_toggle));
        }
        return false;
    }

    private void checkNotificationPermission() {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        boolean allowed = notificationManagerCompat.areNotificationsEnabled();
        // The dialog appears only when notifications are disabled for this app. If they are
        // enabled, nothing happens.
        if (!allowed) {
            AppDialog.Builder builder = new AppDialog.Builder(context, AppDialog.Style.NORMAL_DOUBLE_VERTICAL)
                    .setTitle("让BOB能够提醒您。")
                    .setContent("打开消息通知,不错过您的安睡计划提醒。")
                    .setPositiveText("允许通知")
                    .setNegativeText("跳过")
                    .setOnButtonClickListener((dialog, which) -> {
                        // Button index 1 opens this app's system details settings page. Every
                        // button press dismisses the dialog.
                        if (which == 1) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                        dialog.dismiss();
                    });
            builder.create().show();
        }
    }
}
