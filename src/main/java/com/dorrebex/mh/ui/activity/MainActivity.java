/*
 * Hosts the app's three-page main screen and drives the pillow's Bluetooth connection around it.
 * Startup attaches five presenters to anonymous callback views, registers BLE listeners,
 * subscribes to OneEvent bus messages, and then requests the user's bound device and profile. A
 * returned device id leads to tryConnectPillow, which starts a scan; the scan listener connects
 * when an address matches, and device-attribute callbacks then trigger firmware version lookups,
 * update prompts and the sleep-travel flow. Shared state lives in the DeviceCacheManager, MGlobal
 * and AppCacheManager singletons, and onDestroy stops the presenters, drops the bus subscription
 * and listeners, and disconnects.
 */
package com.dorrebex.mh.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.AppCacheManager;
import com.dorrebex.mh.cache.DeviceCacheManager;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.service.ble.BleConnectStatusListener;
import com.dorrebex.mh.service.ble.BleDeviceAttrReceiveListener;
import com.dorrebex.mh.service.ble.BleDeviceInfo;
import com.dorrebex.mh.service.ble.BleManager;
import com.dorrebex.mh.service.ble.BleScanListener;
import com.dorrebex.mh.service.bus.OneEvent;
import com.dorrebex.mh.service.bus.RxBus;
import com.dorrebex.mh.service.bus.RxBusSubscriber;
import com.dorrebex.mh.service.bus.RxSubscriptions;
import com.dorrebex.mh.service.entity.DeviceUserBean;
import com.dorrebex.mh.service.entity.ForceUnbindNoticeBean;
import com.dorrebex.mh.service.entity.UserBean;
import com.dorrebex.mh.service.entity.VersionBean;
import com.dorrebex.mh.service.presenter.GetAntiSnoreVersionPresenter;
import com.dorrebex.mh.service.presenter.GetForceUnbindDevicePresenter;
import com.dorrebex.mh.service.presenter.GetUserDevicePresenter;
import com.dorrebex.mh.service.presenter.UpdateDeviceVersionPresenter;
import com.dorrebex.mh.service.presenter.UserInfoPresenter;
import com.dorrebex.mh.service.view.BaseErrorView;
import com.dorrebex.mh.service.view.BaseMapView;
import com.dorrebex.mh.service.view.BaseParamView;
import com.dorrebex.mh.ui.adapter.MainPagerAdapter;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.ui.fragment.OneFragment;
import com.dorrebex.mh.util.ActManager;
import com.dorrebex.mh.util.KLog;
import com.dorrebex.mh.util.MUtil;
import com.dorrebex.mh.util.SpUtil;
import com.dorrebex.mh.widget.NoScrollViewpager;
import com.dorrebex.mh.widget.dialog.AppDialog;
import com.dorrebex.mh.widget.dialog.CommonDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * initView calls presenters that initActivity creates, so the base class must run initActivity
 * first.
 */
public class MainActivity extends BaseActivity {

    /**
     * Pages 0, 1 and 2 match the three tab icons; onScanFinish treats page 1 specially.
     */
    @BindView(R.id.vp_main)
    NoScrollViewpager vpMain;
    @BindView(R.id.aiv_tab_one)
    AppCompatImageView aivTabOne;
    @BindView(R.id.aiv_tab_three)
    AppCompatImageView aivTabThree;
    @BindView(R.id.aiv_tab_five)
    AppCompatImageView aivTabFive;
    /**
     * Each presenter is created and attached to its callback view in initActivity and stopped in
     * onDestroy, so all of them are null before initActivity runs.
     */
    private GetUserDevicePresenter mGetUserDevicePresenter;
    private GetForceUnbindDevicePresenter mGetForceUnbindDevicePresenter;
    private UserInfoPresenter userInfoPresenter;
    private GetAntiSnoreVersionPresenter mGetAntiSnoreVersionPresenter;
    private UpdateDeviceVersionPresenter mUpdateDeviceVersionPresenter;
    /**
     * Built lazily in showUpdatePop; its dismiss listener sets it back to null, so the popup is
     * rebuilt after every dismissal.
     */
    private PopupWindow mUpdatePopupWindow;
    /**
     * Handle of the OneEvent bus subscription; it is removed before resubscribing and again in
     * onDestroy.
     */
    private Disposable disposable;
    /**
     * Time of the last back press that showed the exit hint; the starting value of 0 makes the
     * first press always show the hint.
     */
    private long clickBackTimeStamp = 0;
    /**
     * Skips the Bluetooth prompt on the first onResume; it is cleared at the end of every
     * onResume.
     */
    private boolean isFirstShow = true;
    /**
     * 是否需要显示参加睡眠旅游的弹窗
     */
    private boolean mNeedShowJoinTravelDialog = false;
    /**
     * Reset by tryConnectPillow and set when a scanned address matches; onScanFinish reads it to
     * decide on the "not found" toast.
     */
    private boolean mFindDevice;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected String getTitleName() {
        return null;
    }

    /**
     * Result of GetUserDevicePresenter, a map keyed by device id. An empty or null map asks the
     * force-unbind presenter whether the device was removed. Otherwise only the first key the key
     * set's iterator yields is used, so with several devices the choice follows the map's
     * iteration order.
     */
    private BaseErrorView<Map<String, DeviceUserBean>> mErrorView = new BaseErrorView<Map<String, DeviceUserBean>>() {

        @Override
        public void onErrorMsg(String errMsg) {
            KLog.d("mGetUserDevicePresenter" + errMsg);
            hideLoadingDialog();
        }

        @Override
        public void onSuccess(Map<String, DeviceUserBean> beans) {
            if (beans == null || beans.isEmpty()) {
                mGetForceUnbindDevicePresenter.handle(context);
                return;
            }
            Set<String> keySet = beans.keySet();
            String deviceId = keySet.iterator().next();
            // An empty key neither caches an id nor starts a connection.
            if (!TextUtils.isEmpty(deviceId)) {
                DeviceCacheManager.getInstance().setDeviceId(deviceId);
                tryConnectPillow();
            }
        }
    };

    /**
     * Stores the loaded user in MGlobal, writes the user id into page 0's view, and then decides
     * whether to start or offer the sleep-travel flow.
     */
    private BaseErrorView<UserBean> userInfoView = new BaseErrorView<UserBean>() {

        @Override
        public void onErrorMsg(String errMsg) {
        }

        @Override
        public void onSuccess(UserBean data) {
            if (data == null) {
                return;
            }
            MGlobal.get().setUserBean(data);
            MGlobal.get().setSleep_tourism_status(data.getSleep_tourism_status());
            try {
                // instantiateItem fetches the page-0 fragment, and the cast assumes it is a
                // OneFragment. The catch swallows any failure here, so the travel checks below
                // still run.
                PagerAdapter adapter = vpMain.getAdapter();
                if (adapter != null) {
                    OneFragment oneFragment = (OneFragment) adapter.instantiateItem(vpMain, 0);
                    if (oneFragment.getScrollableView() != null) {
                        View view = oneFragment.getScrollableView();
                        TextView tvUserId = (TextView) view.findViewById(R.id.tv_user_id);
                        tvUserId.setText(MGlobal.get().getUserUnique(context));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A pending dispatch takes precedence, and the early return keeps the join-travel
            // check below from running a second time for the same load.
            if (DeviceCacheManager.getInstance().isNeedDispatchTravel()) {
                dispatchTravel();
                return;
            }
            // Only users with status 0 whose account was created by an app older than 1.3.0
            // qualify. For example, "1.2.9" compares below "1.3.0", so the dialog shows now if
            // connected; otherwise the flag defers it to onConnectSuccess.
            if (data.getSleep_tourism_status() == 0) {
                if (MUtil.compareVersion(data.getCreate_user_app_version(), "1.3.0") < 0) {
                    int currentDeviceState = DeviceCacheManager.getInstance().getCurrentDeviceState();
                    if (currentDeviceState == DeviceCacheManager.STATE_CONNECTED) {
                        showJoinTravelDialog();
                    } else {
                        mNeedShowJoinTravelDialog = true;
                    }
                }
            }
        }
    };

    /**
     * Shows the unbind notice only when is_unbind is true and a device id is present; errors are
     * just logged.
     */
    private BaseErrorView<ForceUnbindNoticeBean> mForceUnbindNoticeBeanBaseErrorView = new BaseErrorView<ForceUnbindNoticeBean>() {
        @Override
        public void onErrorMsg(String errMsg) {
            KLog.e("mForceUnbindNoticeBeanBaseErrorView--->" + errMsg);
        }

        @Override
        public void onSuccess(ForceUnbindNoticeBean data) {
            if (data == null) {
                return;
            }
            if (data.isIs_unbind() && !TextUtils.isEmpty(data.getDevice_id())) {
                showForceUnbindNoticeDialog(data.getDevice_id());
            }
        }
    };

    private void dispatchTravel() {
        if (TextUtils.isEmpty(BleManager.getInstance().getBleDeviceVersion())) {
            return;
        }
        UserBean userBean = MGlobal.get().getUserBean();
        // An id of -1 is handled the same as a missing user.
        if (userBean == null || userBean.getId() == -1) {
            userInfoPresenter.handle(context);
            return;
        }
        String currVersion = MUtil.getVersionNum(BleManager.getInstance().getBleDeviceVersion());
        boolean isLowVersion = MUtil.compareVersion(currVersion, "1.0.2.8") < 0;
        if (isLowVersion) {
            mGetAntiSnoreVersionPresenter.handle(context);
            return;
        }
        // The flag is cleared before routing so that onResume and attribute callbacks do not
        // repeat it.
        DeviceCacheManager.getInstance().setNeedDispatchTravel(false);
        if (userBean.getSleep_tourism_status() == 0) {
            // Accounts created on 1.3.0 or later go straight to SleepTravelPartOneActivity; older
            // ones get the dialog, which showJoinTravelDialog shows at most once per cache
            // lifetime.
            if (MUtil.compareVersion(userBean.getCreate_user_app_version(), "1.3.0") >= 0) {
                startActivity(new Intent(context, SleepTravelPartOneActivity.class));
            } else {
                showJoinTravelDialog();
            }
        }
    }

    /**
     * Sends the cached device id as the request parameter and compares the returned latest
     * firmware version with the device's own version.
     */
    private BaseParamView<VersionBean> snoreVersionView = new BaseParamView<VersionBean>() {
        @Override
        public Object getParam() {
            return DeviceCacheManager.getInstance().getDeviceId();
        }

        @Override
        public void onSuccess(VersionBean data) {
            if (data == null) {
                return;
            }
            // When the server has no version, the device's current version is reported through the
            // update presenter instead of being compared.
            if (TextUtils.isEmpty(data.getValue())) {
                mUpdateDeviceVersionPresenter.handle(context);
                return;
            }
            DeviceCacheManager.getInstance().setServiceVersion(data.getValue());
            String currVersion = MUtil.getVersionNum(BleManager.getInstance().getBleDeviceVersion());
            String serviceVersion = MUtil.getVersionNum(DeviceCacheManager.getInstance().getServiceVersion());
            boolean show = false;
            if (!TextUtils.isEmpty(currVersion) && !TextUtils.isEmpty(serviceVersion)) {
                show = MUtil.compareVersion(currVersion, serviceVersion) < 0;
            }
            if (show) {
                boolean isLowVersion = MUtil.compareVersion(currVersion, "1.0.2.8") < 0;
                if (isLowVersion) {
                    startActivity(new Intent(context, DeviceUpdateActivity.class)
                            .putExtra("EXTRA_DATA", true)
                            .putExtra("version", DeviceCacheManager.getInstance().getServiceVersion()));
                } else {
                    RxBus.get().post(new OneEvent(10));
                    showUpdatePop();
                }
            }
        }
    };

    /**
     * Builds the report parameters, which expect the firmware string to have been read already.
     * device_mold is "v2" when the raw string contains "mh02" and "v1" otherwise, and version
     * holds the numeric part that getVersionNum extracts.
     */
    private BaseMapView<String> updateDeviceVersionView = new BaseMapView<String>() {
        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("device_id", DeviceCacheManager.getInstance().getDeviceId());
            String currVersion = BleManager.getInstance().getBleDeviceVersion();
            String deviceMode = "v1";
            if (currVersion.contains("mh02")) {
                deviceMode = "v2";
            }
            params.put("device_mold", deviceMode);
            params.put("version", MUtil.getVersionNum(currVersion));
            return params;
        }

        @Override
        public void onSuccess(String data) {
            KLog.w("update-device-version success");
        }
    };

    /**
     * BluetoothDevice.toString yields the MAC address, so removing the colons turns
     * "AA:BB:CC:DD:EE:FF" into "AABBCCDDEEFF" for a case-sensitive match against the cached id.
     * Scanning stops before connect is called.
     */
    private BleScanListener mBleScanListener = new BleScanListener() {

        @Override
        public void onFindDevice(BluetoothDevice device) {
            if (device.toString().replaceAll(":", "").equals(DeviceCacheManager.getInstance().getDeviceId())) {
                BleManager.getInstance().scanLeDevice(false);
                BleManager.getInstance().connect(device);
                mFindDevice = true;
            }
        }

        // The connecting dialog stays up if a connection is in progress. The "not found" toast
        // appears only when nothing matched, page 1 is showing, and the device is not connected.
        @Override
        public void onScanFinish() {
            if (!BleManager.getInstance().isConnecting()) {
                cancelConnectingDialog();
            }
            RxBus.get().post(new OneEvent(10));
            if (!mFindDevice && vpMain.getCurrentItem() == 1
                    && DeviceCacheManager.getInstance().getCurrentDeviceState() != DeviceCacheManager.STATE_CONNECTED) {
                showToast(R.string.text_not_find_device);
                cancelConnectingDialog();
            }
        }

    };

    /**
     * Success and failure events for other addresses are ignored, while onConnecting shows the
     * dialog for any address. A successful connection also replays a join-travel dialog that was
     * deferred earlier.
     */
    private BleConnectStatusListener mBleConnectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectSuccess(String address) {
            if (!address.equals(DeviceCacheManager.getInstance().getDeviceId())) {
                return;
            }
            cancelConnectingDialog();
            RxBus.get().post(new OneEvent(10));
            if (mNeedShowJoinTravelDialog) {
                showJoinTravelDialog();
            }
        }

        @Override
        public void onConnecting(String address) {
            showConnectingDialog(true);
        }

        // Stops the heartbeat and hides the update popup. If DeviceUpdateActivity is open, it is
        // closed with a disconnect toast.
        @Override
        public void onConnectFailed(String address) {
            if (!address.equals(DeviceCacheManager.getInstance().getDeviceId())) {
                return;
            }
            cancelConnectingDialog();
            BleManager.getInstance().stopHeartbeat();
            RxBus.get().post(new OneEvent(10));
            clearUpdatePop();

            if (ActManager.get().existActivity(DeviceUpdateActivity.class)) {
                ActManager.get().findActivity(DeviceUpdateActivity.class).finish();
                showToast(R.string.text_pillow_wire_disconnect);
            }
        }
    };

    /**
     * Adopts the reported device id when none is cached and retries any pending travel dispatch.
     * While no server version is known, it reports the device version and refetches the latest
     * one, clearing the presenter's previous request first.
     */
    private BleDeviceAttrReceiveListener mBleDeviceAttrReceiveListener = new BleDeviceAttrReceiveListener() {
        @Override
        public void onReceiveDeviceAttr(BleDeviceInfo brDevice) {
            if (TextUtils.isEmpty(DeviceCacheManager.getInstance().getDeviceId())) {
                DeviceCacheManager.getInstance().setDeviceId(brDevice.getDeviceId());
            }
            if (DeviceCacheManager.getInstance().isNeedDispatchTravel()) {
                dispatchTravel();
            }
            if (TextUtils.isEmpty(DeviceCacheManager.getInstance().getServiceVersion())) {
                mUpdateDeviceVersionPresenter.handle(context);
                mGetAntiSnoreVersionPresenter.onClear();
                mGetAntiSnoreVersionPresenter.handle(context);
            }
            RxBus.get().post(new OneEvent(10));
            // 255 means the pillow wire is disconnected
            if (brDevice.getShockStatus() != null &&
                    255 == brDevice.getShockStatus()) {
                showWireDisconnectDialog();
            } else {
                cancelDisconnectDialog();
            }
        }
    };

    /**
     * Finishes every other activity, sets the push alias to the phone's device id, loads the user
     * id from preferences (defaulting to -1), and signs in to analytics. BLE listeners are
     * registered only on devices with Bluetooth LE; without it the presenters still run but no BLE
     * callbacks arrive.
     */
    @Override
    protected void initActivity() {
        ActManager.get().finishExcept(MainActivity.class);
        JPushInterface.setAlias(this, 0, MUtil.getPhoneDeviceId(context));
        MGlobal.get().setUserId(SpUtil.get("main_user_id", -1));
        MobclickAgent.onProfileSignIn(MGlobal.get().getUserId() + "");

        mGetUserDevicePresenter = new GetUserDevicePresenter();
        mGetUserDevicePresenter.attachView(mErrorView);

        mGetForceUnbindDevicePresenter = new GetForceUnbindDevicePresenter();
        mGetForceUnbindDevicePresenter.attachView(mForceUnbindNoticeBeanBaseErrorView);

        userInfoPresenter = new UserInfoPresenter();
        userInfoPresenter.attachView(userInfoView);

        mGetAntiSnoreVersionPresenter = new GetAntiSnoreVersionPresenter();
        mGetAntiSnoreVersionPresenter.attachView(snoreVersionView);

        mUpdateDeviceVersionPresenter = new UpdateDeviceVersionPresenter();
        mUpdateDeviceVersionPresenter.attachView(updateDeviceVersionView);
        if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            BleManager.getInstance().addBleConnectListener(mBleConnectStatusListener);
            BleManager.getInstance().addBleDeviceAttrReceiveListener(mBleDeviceAttrReceiveListener);
        }
        subscribeEvent();
    }

    /**
     * Every page switch prompts to enable Bluetooth if it is off. The page-0 tab state is set
     * explicitly because setCurrentItem to the page already showing does not fire onPageSelected.
     * After that, the device and user requests start and pending push data is handled.
     */
    @SuppressLint("CheckResult")
    @Override
    protected void initView() {
        vpMain.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
        vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setTabSelectStatus(position);
                if (!BleManager.getInstance().getBluetoothEnable()) {
                    showOpenBluetoothDialog();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setTabSelectStatus(0);
        vpMain.setCurrentItem(0, false);
        mGetUserDevicePresenter.handle(context);
        userInfoPresenter.handle(context);
        handlePush();
    }

    /**
     * EXTRA_DATA is removed at once and forwarded as event 11, which shows a dialog. PAGE_DATA
     * stays cached until the event-13 handler removes it.
     */
    private void handlePush() {
        Object object = AppCacheManager.getInstance().get("EXTRA_DATA");
        if (object != null) {
            AppCacheManager.getInstance().remove("EXTRA_DATA");
            RxBus.get().post(new OneEvent(11, object.toString()));
        }

        Object page = AppCacheManager.getInstance().get("PAGE_DATA");
        if (page != null) {
            vpMain.setCurrentItem(0, false);
            RxBus.get().post(new OneEvent(13, page.toString()));
        }
    }

    /**
     * Only request code 10 with RESULT_OK retries the pillow connection; every other result is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case 10:
                tryConnectPillow();
                break;
            default:
                break;
        }
    }

    /**
     * Two back presses within 2000 ms exit the app. For example, a press at t=10000 stores the
     * time; a second at 11500 (gap 1500) exits, while one at 12500 (gap 2500) shows the hint again
     * and resets the stored time.
     */
    @Override
    protected void onBackClick() {
        if (System.currentTimeMillis() - clickBackTimeStamp > 2000) {
            clickBackTimeStamp = System.currentTimeMillis();
            showShortToast(R.string.tip_touch_again_to_exit);
        } else {
            MobclickAgent.onKillProcess(context);
            ActManager.get().finishAll();
            System.exit(0);
        }
    }


    /**
     * On any configuration change the activity finishes and starts a fresh copy of itself instead
     * of adapting in place.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        context.finish();
        startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * Removing the earlier disposable first keeps at most one live subscription when this is
     * called again.
     */
    private void subscribeEvent() {
        RxSubscriptions.remove(disposable);
        disposable = RxBus.get().change(OneEvent.class)
                .subscribe(new RxBusSubscriber<OneEvent>() {
                    @Override
                    protected void onEvent(OneEvent one) {
                        if (one == null) return;
                        switch (one.getType()) {
                            case 7:
                                String deviceTypeStr = one.getErrorText();
                                // Type 7 with "report" shows page 0; any other text shows page 1.
                                if ("report".equals(deviceTypeStr)) {
                                    vpMain.setCurrentItem(0, false);
                                    return;
                                }
                                vpMain.setCurrentItem(1, false);
                                break;
                            case 9:
                                vpMain.setCurrentItem(0, false);
                                break;
                            case 11:
                                AppCacheManager.getInstance().remove("EXTRA_DATA");
                                String content = one.getErrorText();
                                CommonDialog.Builder dialog = new CommonDialog.Builder(context, 6);
                                dialog.setTitle(getString(R.string.text_prompt))
                                        .setContent(content)
                                        .create().show();
                                break;
                            case 13:
                                AppCacheManager.getInstance().remove("PAGE_DATA");
                                String dialogType = one.getErrorText();
                                // The intervention notice opens part two only while connected;
                                // otherwise nothing happens, although PAGE_DATA has already been
                                // removed.
                                if (TextUtils.equals(dialogType, "pillow_intervention_notice")) {
                                    int currentDeviceState = DeviceCacheManager.getInstance().getCurrentDeviceState();
                                    if (currentDeviceState == DeviceCacheManager.STATE_CONNECTED) {
                                        Intent intent = new Intent(context, SleepTravelPartTwoActivity.class);
                                        startActivity(intent);
                                    }
                                } else if (TextUtils.equals(dialogType, "sync_report_notice")) {
                                    vpMain.setCurrentItem(0, false);
                                }
                                break;
                            // Type 12 reloads user info, which re-runs the travel checks in
                            // userInfoView.
                            case 12:
                                userInfoPresenter.handle(context);
                                break;
                            default:
                                break;
                        }
                    }
                });
        RxSubscriptions.add(disposable);
    }

    /**
     * Tabs map to pages 0, 1 and 2; the page change listener then updates the icons.
     */
    @OnClick({R.id.aiv_tab_one, R.id.aiv_tab_five, R.id.aiv_tab_three})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.aiv_tab_one:
                vpMain.setCurrentItem(0, false);
                break;
            case R.id.aiv_tab_three:
                vpMain.setCurrentItem(1, false);
                break;
            case R.id.aiv_tab_five:
                vpMain.setCurrentItem(2, false);
                break;
            default:
                break;
        }
    }

    /**
     * The Bluetooth prompt is skipped on the first resume, and a pending travel dispatch is
     * retried on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isFirstShow) {
            if (!BleManager.getInstance().getBluetoothEnable()) {
                showOpenBluetoothDialog();
            }
        }
        if (DeviceCacheManager.getInstance().isNeedDispatchTravel()) {
            dispatchTravel();
        }
        isFirstShow = false;
    }

    /**
     * Stops the presenters, drops the bus subscription, stops scanning, unregisters both
     * listeners, and then disconnects from the pillow.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGetUserDevicePresenter.onStop();
        mGetForceUnbindDevicePresenter.onStop();
        userInfoPresenter.onStop();
        mGetAntiSnoreVersionPresenter.onStop();
        mUpdateDeviceVersionPresenter.onStop();

        RxSubscriptions.remove(disposable);

        BleManager.getInstance().scanLeDevice(false);
        BleManager.getInstance().removeBleConnectListener(mBleConnectStatusListener);
        BleManager.getInstance().removeBleDeviceAttrReceiveListener(mBleDeviceAttrReceiveListener);
        BleManager.getInstance().disconnect();
    }

    /**
     * Indices 0 to 2 select exactly one icon; any other index leaves all three in their normal
     * state.
     */
    private void setTabSelectStatus(int index) {
        aivTabOne.setImageResource(index == 0 ? R.drawable.ic_main_tab_select_1 : R.drawable.ic_main_tab_normal_1);
        aivTabThree.setImageResource(index == 1 ? R.drawable.ic_main_tab_select_3 : R.drawable.ic_main_tab_normal_3);
        aivTabFive.setImageResource(index == 2 ? R.drawable.ic_main_tab_select_5 : R.drawable.ic_main_tab_normal_5);
    }

    /**
     * The null right-hand text leaves the confirm button as the only labelled action; the content
     * inserts the removed device id.
     */
    private void showForceUnbindNoticeDialog(String deviceId) {
        CommonDialog.Builder dialog = new CommonDialog.Builder(context, 6);
        dialog.setLeftRightText(getString(R.string.tv_confirm), null);
        dialog.setTitle(getString(R.string.text_prompt));
        dialog.setContent(getString(R.string.text_device_unbind, deviceId));
        dialog.create().show();
    }

    /**
     * The deferred flag is cleared first, so it never fires again even when the cache guard below
     * blocks the dialog. The AppCacheManager key allows the dialog only once per cache lifetime.
     * The dialog is built on the main thread after a 300 ms delay and cannot be cancelled; only
     * its detail button dismisses it and opens SleepTravelActivity.
     */
    @SuppressLint("CheckResult")
    private void showJoinTravelDialog() {
        mNeedShowJoinTravelDialog = false;
        Object o = AppCacheManager.getInstance().get("showJoinTravelDialog");
        if (o != null) return;
        AppCacheManager.getInstance().put("showJoinTravelDialog", 1);
        Observable.just(0).delay(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    View view = View.inflate(context, R.layout.dialog_sleep_travel, null);
                    AppDialog appDialog = new AppDialog(context, R.style.CommonDialogStyle);
                    appDialog.setContentView(view);
                    appDialog.setCancelable(false);
                    appDialog.findViewById(R.id.ab_detail).setOnClickListener(v -> {
                        appDialog.dismiss();
                        Intent intent = new Intent(context, SleepTravelActivity.class);
                        startActivity(intent);
                    });
                    appDialog.show();
                });
    }

    /**
     * 展示更新弹窗
     */
    private void showUpdatePop() {
        // Built only when no popup exists. The update button opens the update screen only while
        // connected; otherwise it just dismisses the popup.
        if (mUpdatePopupWindow == null) {
            View content = View.inflate(context, R.layout.popupwindow_update, null);
            mUpdatePopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mUpdatePopupWindow.setOutsideTouchable(false);
            mUpdatePopupWindow.setAnimationStyle(R.style.PopupTopInStyle);
            content.findViewById(R.id.tv_cancle).setOnClickListener(v -> mUpdatePopupWindow.dismiss());
            int drawableColor[] = {Color.parseColor("#6900ff"), Color.parseColor("#08ffab")};
            setShapeColor(content, drawableColor);
            content.findViewById(R.id.tv_update).setOnClickListener(v -> {
                mUpdatePopupWindow.dismiss();
                int currentDeviceState = DeviceCacheManager.getInstance().getCurrentDeviceState();
                if (currentDeviceState == DeviceCacheManager.STATE_CONNECTED) {
                    startActivity(new Intent(context, DeviceUpdateActivity.class)
                            .putExtra("version", DeviceCacheManager.getInstance().getServiceVersion()));
                }

            });
            int radius = MUtil.dp2px(context, 5);
            // The cast assumes the layout's root background is a GradientDrawable. Radii come in
            // x/y pairs for the top-left, top-right, bottom-right and bottom-left corners, so only
            // the bottom corners are rounded by 5 dp.
            GradientDrawable gradientDrawable = (GradientDrawable) content.getBackground();
            gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
            // setElevation exists only from API 21, so older devices get no shadow.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                mUpdatePopupWindow.setElevation(MUtil.dp2px(context, 3));
            }
            mUpdatePopupWindow.setOnDismissListener(() -> mUpdatePopupWindow = null);
        }
        // Anchored to vpMain's window at offset 0,0 with no gravity, so it appears at the
        // top-left.
        mUpdatePopupWindow.showAtLocation(vpMain, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Shows page 0 and passes the summary map to listeners as event 8.
     */
    public void showDaylyReport(Map<String, Object> summaMap) {
        vpMain.setCurrentItem(0, false);
        RxBus.get().post(new OneEvent(8, summaMap));
    }

    /**
     * Any existing connection and heartbeat are dropped before scanning, which starts only when
     * Bluetooth is on and a device id is cached. With an empty id, the call just disconnects.
     */
    public void tryConnectPillow() {
        mFindDevice = false;
        BleManager.getInstance().disconnect();
        BleManager.getInstance().stopHeartbeat();
        if (BleManager.getInstance().getBluetoothEnable()) {
            String deviceId = DeviceCacheManager.getInstance().getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                BleManager.getInstance().setBleScanListener(mBleScanListener);
                BleManager.getInstance().scanLeDevice(true);
            }
        } else {
            showOpenBluetoothDialog();
        }
    }

    /**
     * Does nothing when the popup was never built or is not showing.
     */
    public void clearUpdatePop() {
        if (mUpdatePopupWindow != null && mUpdatePopupWindow.isShowing()) {
            mUpdatePopupWindow.dismiss();
        }
    }
}
