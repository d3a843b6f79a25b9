/*
 * Drives the user-centre screen: a device card, a sleep-travel row or shock-adjust entry, and
 * links to account, help, feedback and QR pages. initFragment creates the presenters before any
 * click can reach them, and initView subscribes to the RxBus. Both the bus handler (event type 10)
 * and each return to visibility call updateDeviceCard and updateTravelStatus, which read
 * DeviceCacheManager, BleManager and MGlobal and toggle views. Clicks go through onViewClicked,
 * which starts activities, opens confirm dialogs, or hands logout and unbind to presenters whose
 * callback views clear caches. The cancel button and updateDeviceCard share the canShowUpdate
 * flag.
 */
package com.dorrebex.mh.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.DeviceCacheManager;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.service.ble.BleManager;
import com.dorrebex.mh.service.bus.OneEvent;
import com.dorrebex.mh.service.bus.RxBus;
import com.dorrebex.mh.service.bus.RxBusSubscriber;
import com.dorrebex.mh.service.bus.RxSubscriptions;
import com.dorrebex.mh.service.presenter.LogoutPresenter;
import com.dorrebex.mh.service.presenter.UnBindDevicePresenter;
import com.dorrebex.mh.service.view.BaseErrorView;
import com.dorrebex.mh.service.view.BaseMapErrorView;
import com.dorrebex.mh.ui.activity.AboutActivity;
import com.dorrebex.mh.ui.activity.AccountBindActivity;
import com.dorrebex.mh.ui.activity.DeviceTutorialActivity;
import com.dorrebex.mh.ui.activity.DeviceUpdateActivity;
import com.dorrebex.mh.ui.activity.FeedbackActivity;
import com.dorrebex.mh.ui.activity.HelpActivity;
import com.dorrebex.mh.ui.activity.LoginActivity;
import com.dorrebex.mh.ui.activity.MainActivity;
import com.dorrebex.mh.ui.activity.MyFocusActivity;
import com.dorrebex.mh.ui.activity.MyQRCodeActivity;
import com.dorrebex.mh.ui.activity.ShockAdjustActivity;
import com.dorrebex.mh.ui.activity.SleepTravelPartTwoActivity;
import com.dorrebex.mh.ui.base.BaseFragment;
import com.dorrebex.mh.util.MUtil;
import com.dorrebex.mh.util.SpUtil;
import com.dorrebex.mh.widget.AppButton;
import com.dorrebex.mh.widget.dialog.AppDialog;
import com.dorrebex.mh.widget.dialog.CommonDialog;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户中心页
 */
public class FiveFragment extends BaseFragment {

    /**
     * Views filled in by FiveFragment_ViewBinding and set back to null by its unbind, so they may
     * only be touched while the view is bound; mAbTravel and mRlShock also carry click listeners
     * that route to onViewClicked.
     */
    @BindView(R.id.aiv_app_update)
    AppCompatImageView aivAppUpdate;
    @BindView(R.id.tv_new_version)
    TextView mTvNewVersion;
    @BindView(R.id.ll_update)
    LinearLayout mllUpdate;
    @BindView(R.id.tv_device_state)
    TextView mTvDeviceState;
    @BindView(R.id.aiv_pillow)
    AppCompatImageView mAivPillow;
    @BindView(R.id.tv_device_id)
    TextView mTvDeviceId;
    @BindView(R.id.aiv_around)
    AppCompatImageView mAivAround;
    @BindView(R.id.tv_bt)
    TextView mTvBt;
    @BindView(R.id.tv_travel_status)
    TextView mTvTravelStatus;
    @BindView(R.id.ab_travel)
    AppButton mAbTravel;
    @BindView(R.id.ll_travel_status)
    LinearLayout mLlTravelStatus;
    @BindView(R.id.rl_shock)
    RelativeLayout mRlShock;

    /**
     * Gates the firmware-update banner: the cancel button sets it false, and only
     * updateDeviceCard's offline branch sets it true again, so after a cancel the banner stays
     * hidden through refreshes while the device stays connected.
     */
    private boolean canShowUpdate = true;

    /**
     * Handle for the OneEvent subscription made in initRxBus; initRxBus and onDestroyView both
     * remove it from RxSubscriptions.
     */
    private Disposable disposable;

    /**
     * Both are created and attached to logoutView and unbindDeviceView in initFragment; the
     * tv_log_out click and the delete-device dialog depend on that having run.
     */
    private LogoutPresenter logoutPresenter;
    private UnBindDevicePresenter mUnBindDevicePresenter;

    private boolean checkDeviceAdjustStatus() {
        String msg = "";
        if (DeviceCacheManager.getInstance().getCurrentDeviceState() == DeviceCacheManager.STATE_CONNECTED) {
            if (DeviceCacheManager.getInstance().isShockToggleConnect()) {//适配 震动可调 设备静音键状态
                String currentDeviceVersion = BleManager.getInstance().getBleDeviceVersion();
                boolean isOnlyShort = MUtil.compareVersion(MUtil.getVersionNum(currentDeviceVersion), "1.0.2.8") < 0;
                if (!isOnlyShort) {//如果当前低于 1.0.2.8 版本 设备，且 震动可调悬空状态（震动可调），给予提示
                    return true;
                }
                msg = "请先将固件升级";
            } else {
                // Connected but isShockToggleConnect is false: a known firmware version leads to
                // the wire-disconnect dialog and an early return with no toast, while an empty
                // version falls through to the second snore-toggle tip.
                if (!TextUtils.isEmpty(BleManager.getInstance().getBleDeviceVersion())) {
                    context.showWireDisconnectDialog();
                    return false;
                } else {
                    msg = getString(R.string.text_tip_snore_toggle2);
                }
            }
        } else {
            msg = getString(R.string.text_tip_snore_toggle);
        }
        // Reached by the firmware, empty-version and not-connected paths, each of which sets msg
        // before this point.
        showToast(msg);

        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_five;
    }

    @Override
    protected void initFragment() {
        // Each presenter gets its callback view attached here so later handle calls report to
        // logoutView or unbindDeviceView.
        logoutPresenter = new LogoutPresenter();
        logoutPresenter.attachView(logoutView);
        mUnBindDevicePresenter = new UnBindDevicePresenter();
        mUnBindDevicePresenter.attachView(unbindDeviceView);
    }

    @Override
    protected void initView() {
        // initRxBus drops any earlier subscription first, so running this again does not register
        // a second event-10 handler.
        initRxBus();

        // The app-update marker is decided once here and is not refreshed by the visibility or bus
        // callbacks.
        aivAppUpdate.setVisibility(MUtil.isNeedUpdateApp(context) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Stops the logout presenter and removes the bus subscription so event type 10 no longer
        // reaches updateDeviceCard once the views are gone.
        logoutPresenter.onStop();
        RxSubscriptions.remove(disposable);
        super.onDestroyView();
    }

    @OnClick({R.id.layout_account_bind, R.id.layout_help, R.id.layout_about, R.id.layout_feedback,
            R.id.tv_log_out, R.id.tv_qrcode, R.id.tv_scan_qrcode, R.id.ll_device_bt, R.id.bt_update,
            R.id.bt_cancel, R.id.ab_travel, R.id.rl_shock})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            // Dismisses the update banner; the cleared flag keeps updateDeviceCard from showing it
            // again until an offline state resets it, and the card returns to the plain online
            // look.
            case R.id.bt_cancel:
                canShowUpdate = false;
                mllUpdate.setVisibility(View.GONE);
                mTvDeviceState.setVisibility(View.VISIBLE);
                mAivPillow.setImageResource(R.drawable.ic_pillow_online);
                break;
            case R.id.bt_update:
                // Passes the server-side version under the "version" extra, the same value
                // updateDeviceCard quotes in the banner.
                intent = new Intent(context, DeviceUpdateActivity.class).putExtra("version",
                        DeviceCacheManager.getInstance().getServiceVersion());
                startActivity(intent);
                break;
            case R.id.layout_account_bind:
                intent = new Intent(context, AccountBindActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_help:
                intent = new Intent(context, HelpActivity.class);
                intent.putExtra("entrance", 1);
                startActivity(intent);
                break;
            case R.id.layout_about:
                intent = new Intent(context, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_feedback:
                intent = new Intent(context, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_log_out:
                // The logout result arrives in logoutView, which clears caches and moves to the
                // login screen on success.
                logoutPresenter.handle(context);
                break;
            case R.id.tv_qrcode:
                intent = new Intent(context, MyQRCodeActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_scan_qrcode:
                intent = new Intent(context, MyFocusActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_device_bt:
                // With no bound device the card's button reads "add device" and opens the
                // tutorial; in every other state it reads "delete" and asks for confirmation
                // before unbinding.
                int currentState = DeviceCacheManager.getInstance().getCurrentDeviceState();
                if (currentState == DeviceCacheManager.STATE_NO_DEVICE) {
                    intent = new Intent(context, DeviceTutorialActivity.class);
                    startActivity(intent);
                } else {
                    showConfirmDialog();
                }
                break;
            case R.id.ab_travel:
                // The branch is picked from the button's current text, which updateTravelStatus
                // sets to text_finish_now for status 1 and text_go_part_two for status 11, so
                // those two strings must stay distinct.
                if (TextUtils.equals(getString(R.string.text_finish_now), mAbTravel.getText().toString())) {
                    new AppDialog.Builder(context, AppDialog.Style.NORMAL_DOUBLE_HORIZONTAL)
                            .setTitle(getString(R.string.text_skip_title))
                            .setContent(getString(R.string.text_skip_content))
                            .setPositiveText(getString(R.string.text_sure_start))
                            .setNegativeText(getString(R.string.tv_cancel))
                            .setOnButtonClickListener((dialog, which) -> {
                                dialog.dismiss();
                                // which == 1 is the positive button; that path logs the analytics
                                // event and opens part two without the device check used in the
                                // other branch.
                                if (which == 1) {
                                    MobclickAgent.onEvent(context, "setting_end_part_one");
                                    Intent it = new Intent(context, SleepTravelPartTwoActivity.class);
                                    startActivity(it);
                                }
                            }).create()
                            .show();
                } else {
                    // Going to part two from status 11 requires checkDeviceAdjustStatus to pass;
                    // on failure the user sees its toast or dialog and nothing starts.
                    if (checkDeviceAdjustStatus()) {
                        intent = new Intent(context, SleepTravelPartTwoActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.rl_shock:
                // The shock-adjust screen gets the same device gate and is started with EXTRA_DATA
                // set to true.
                if (checkDeviceAdjustStatus()) {
                    intent = new Intent(context, ShockAdjustActivity.class).putExtra("EXTRA_DATA", true);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean isFirst) {
        super.onVisibleToUserChanged(isVisibleToUser, isFirst);
        if (isVisibleToUser) {
            updateDeviceCard();
            updateTravelStatus();
        }
    }

    /**
     * Callback view for the unbind presenter: supplies the request parameters and reacts to the
     * result.
     */
    private BaseMapErrorView<String> unbindDeviceView = new BaseMapErrorView<String>() {
        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            // The device id is read when the request asks for parameters, so it reflects the cache
            // at that moment.
            params.put("device_id", DeviceCacheManager.getInstance().getDeviceId());
            params.put("type", "2");
            return params;
        }

        @Override
        public void onSuccess(String s) {
            // Clears cached device data, drops the BLE link and heartbeat, then resets the host's
            // update popup; the cast requires the host activity to be MainActivity.
            DeviceCacheManager.getInstance().clear();
            BleManager.getInstance().disconnect();
            BleManager.getInstance().stopHeartbeat();
            //主页面更新 升级弹窗 数据清空
            ((MainActivity) context).clearUpdatePop();
            // Event type 10 reaches this fragment's own initRxBus handler, which redraws the card
            // and travel row from the now-cleared cache.
            RxBus.get().post(new OneEvent(10));
        }

        @Override
        public void onErrorMsg(String msg) {
            showToast(R.string.device_unbind_failed);
        }
    };

    private BaseErrorView<String> logoutView = new BaseErrorView<String>() {
        @Override
        public void onSuccess(String data) {
            // On logout every local store (preferences, device cache, global cache) is wiped and
            // the analytics profile signed off before the login screen replaces the host activity.
            SpUtil.clearLocalSpCache();//退出登录后清除本地存储
            DeviceCacheManager.getInstance().clear();
            MGlobal.get().clearGlobalCache();
            MobclickAgent.onProfileSignOff();
            startActivity(new Intent(FiveFragment.this.context, LoginActivity.class));
            FiveFragment.this.context.finish();
        }

        @Override
        public void onErrorMsg(String msg) {
            showToast(R.string.tip_load_fail);
        }
    };

    /**
     * The right button runs the unbind request through mUnBindDevicePresenter and then closes the
     * dialog; the left button is labelled cancel.
     */
    private void showConfirmDialog() {

        CommonDialog.Builder builder = new CommonDialog.Builder(context, 1);
        builder.setRightClick((dialog, which) -> {
            //删除设备
            mUnBindDevicePresenter.handle(context);
            dialog.dismiss();
        });
        builder.setTitle(getString(R.string.text_delete_device));
        builder.setContent(getString(R.string.text_is_delete_device));
        builder.setLeftRightText(getString(R.string.tv_cancel), getString(R.string.text_delete));
        builder.create().show();
    }


    private void initRxBus() {
        // Removing the previous disposable first keeps a single live subscription if this runs
        // more than once.
        RxSubscriptions.remove(disposable);
        disposable = RxBus.get().change(OneEvent.class).subscribe(new RxBusSubscriber<OneEvent>() {
            @Override
            protected void onEvent(OneEvent object) {
                // Null events and any type other than 10 are ignored.
                if (object == null) {
                    return;
                }
                if (object.getType() != 10) {
                    return;
                }
                updateDeviceCard();
                updateTravelStatus();
            }
        });
        RxSubscriptions.add(disposable);
    }


    /**
     * Redraws the device card from DeviceCacheManager's state; states other than no-device,
     * offline, connected and connecting leave the views as they were.
     */
    private void updateDeviceCard() {
        switch (DeviceCacheManager.getInstance().getCurrentDeviceState()) {
            case DeviceCacheManager.STATE_NO_DEVICE:
                //未绑定
                mTvDeviceState.setText(R.string.text_no_device);
                mAivPillow.setVisibility(View.GONE);
                mTvDeviceState.setVisibility(View.VISIBLE);
                mllUpdate.setVisibility(View.GONE);
                mTvDeviceId.setVisibility(View.GONE);
                mAivAround.setImageResource(R.drawable.ic_add);
                mTvBt.setText(R.string.text_add_device);
                break;
            case DeviceCacheManager.STATE_OFFLINE:
                // Going offline re-arms the update banner, so a later reconnection can show it
                // again even after the user cancelled it.
                canShowUpdate = true;
                //离线
                mTvDeviceState.setText(R.string.text_offline);
                mTvDeviceState.setVisibility(View.VISIBLE);
                mllUpdate.setVisibility(View.GONE);
                mAivPillow.setVisibility(View.VISIBLE);
                mAivPillow.setImageResource(R.drawable.ic_pillow_offline);
                mTvDeviceId.setVisibility(View.VISIBLE);
                mAivAround.setImageResource(R.drawable.img_delete);
                mTvBt.setText(R.string.text_delete);
                mTvDeviceId.setText(DeviceCacheManager.getInstance().getDeviceId());
                break;
            case DeviceCacheManager.STATE_CONNECTED:
            case DeviceCacheManager.STATE_CONNECTING:
                //在线
                mTvDeviceState.setText(R.string.text_online);
                mAivPillow.setVisibility(View.VISIBLE);
                mTvDeviceId.setVisibility(View.VISIBLE);
                mAivAround.setImageResource(R.drawable.img_delete);
                mTvBt.setText(R.string.text_delete);
                mTvDeviceId.setText(DeviceCacheManager.getInstance().getDeviceId());
                //需要更新
                String currentDeviceVersion = MUtil.getVersionNum(BleManager.getInstance().getBleDeviceVersion());
                String serviceVersion = MUtil.getVersionNum(DeviceCacheManager.getInstance().getServiceVersion());
                boolean canUpdate = !TextUtils.isEmpty(currentDeviceVersion) && !TextUtils.isEmpty(serviceVersion)
                        && MUtil.compareVersion(currentDeviceVersion, serviceVersion) < 0;
                if (canShowUpdate && canUpdate) {
                    mAivPillow.setImageResource(R.drawable.ic_pillow_update);
                    mTvNewVersion.setText(String.format(getString(R.string.text_device_new_version), serviceVersion));
                    mTvDeviceState.setVisibility(View.GONE);
                    mllUpdate.setVisibility(View.VISIBLE);
                } else {
                    mllUpdate.setVisibility(View.GONE);
                    mTvDeviceState.setVisibility(View.VISIBLE);
                    mAivPillow.setImageResource(R.drawable.ic_pillow_online);
                }
                break;
        }
    }

    /**
     * Chooses between the shock-adjust entry and the travel-status row from MGlobal's
     * sleep-tourism status: -1, 0, 2 and 10 show the shock entry, 1 and 11 show the row with
     * different texts, and any other value leaves the views unchanged.
     */
    private void updateTravelStatus() {
        int status = MGlobal.get().getSleep_tourism_status();
        switch (status) {
            case -1:
            case 0:
            case 2:
                mLlTravelStatus.setVisibility(View.GONE);
                mRlShock.setVisibility(View.VISIBLE);//显示震动可调入口
                break;
            case 1:
                mRlShock.setVisibility(View.GONE);
                mLlTravelStatus.setVisibility(View.VISIBLE);
                mTvTravelStatus.setText(R.string.text_travel_status_one);
                // onViewClicked compares the button against this text to decide whether to open
                // the skip dialog.
                mAbTravel.setText(R.string.text_finish_now);
                break;
            case 10:
                mLlTravelStatus.setVisibility(View.GONE);
                mRlShock.setVisibility(View.VISIBLE);//显示震动可调入口
                break;
            case 11:
                mRlShock.setVisibility(View.GONE);
                mLlTravelStatus.setVisibility(View.VISIBLE);
                mTvTravelStatus.setText(R.string.text_travel_status_two);
                mAbTravel.setText(R.string.text_go_part_two);
                break;
        }
    }
}
