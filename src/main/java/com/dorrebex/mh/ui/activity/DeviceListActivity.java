/*
 * Lists nearby Bluetooth LE devices found by a scan. When one is tapped, it binds that device to
 * the user on the server and then connects to it over BLE. A tap releases any cached device
 * through the unbind presenter, derives the device ID from the address, and runs the bind
 * presenter. A bind success caches the ID and starts the connection, while a device_has_bound
 * error offers a force bind that ends the same way. Connection callbacks for other IDs are
 * ignored. Scans restart from the refresh button, the retry button, an accepted Bluetooth enable
 * request, or a failed connection while a device ID is cached.
 */
package com.dorrebex.mh.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.dorrebex.mh.R;
import com.dorrebex.mh.cache.DeviceCacheManager;
import com.dorrebex.mh.cache.MGlobal;
import com.dorrebex.mh.service.ble.BleConnectStatusListener;
import com.dorrebex.mh.service.ble.BleManager;
import com.dorrebex.mh.service.ble.BleScanListener;
import com.dorrebex.mh.service.bus.OneEvent;
import com.dorrebex.mh.service.bus.RxBus;
import com.dorrebex.mh.service.presenter.BindDevicePresenter;
import com.dorrebex.mh.service.presenter.ForceBindDevicePresenter;
import com.dorrebex.mh.service.presenter.UnBindDevicePresenter;
import com.dorrebex.mh.service.view.BaseMapErrorView;
import com.dorrebex.mh.service.view.BaseParamErrorView;
import com.dorrebex.mh.ui.adapter.BtDeviceListAdapter;
import com.dorrebex.mh.ui.base.BaseActivity;
import com.dorrebex.mh.ui.other.OnParamItemClickListener;
import com.dorrebex.mh.util.ActManager;
import com.dorrebex.mh.util.KLog;
import com.dorrebex.mh.util.MUtil;
import com.dorrebex.mh.widget.ItemSpaceDecoration;
import com.dorrebex.mh.widget.dialog.CommonDialog;

import java.util.HashMap;
import java.util.Map;

public class DeviceListActivity extends BaseActivity {

    @BindView(R.id.rv_device_list)
    RecyclerView mRvDeviceList;
    @BindView(R.id.tv_activity_right)
    TextView tvTitleRight;

    /**
     * Device picked from the list; both bind success callbacks pass it to BleManager.connect.
     */
    private BluetoothDevice mBluetoothDevice;

    /**
     * Address of the picked device with colons removed. It is sent as device_id to the bind calls
     * and compared with the ID in every connection callback.
     */
    private String mDeviceId;
    private BtDeviceListAdapter mAdapter;
    /**
     * Spacing decoration, attached while the list shows devices and removed for the empty states.
     */
    private ItemSpaceDecoration mItemSpaceDecoration;
    private UnBindDevicePresenter mUnBindDevicePresenter;
    private BindDevicePresenter mBindDevicePresenter;
    private ForceBindDevicePresenter mForceBindDevicePresenter;

    private BleScanListener mBleScanListener = new BleScanListener() {

        @Override
        public void onFindDevice(BluetoothDevice device) {
            // Adds the decoration only when none is attached, because the empty states remove it
            // and each found device would otherwise add another copy.
            if (mRvDeviceList.getItemDecorationCount() == 0)
                mRvDeviceList.addItemDecoration(mItemSpaceDecoration);
            mAdapter.addItem(device);
            // Closes the loading dialog from tryScan as soon as any device appears, before the
            // scan itself ends.
            hideLoadingDialog();
        }

        @Override
        public void onScanFinish() {
            // 如果开启扫描之后 没有一个设备 则显示空页面
            if (mAdapter.isEmpty()) {
                // A scan that found nothing switches to empty type 1 and drops the row spacing.
                mRvDeviceList.removeItemDecoration(mItemSpaceDecoration);
                mAdapter.setEmptyType(1);
                // Only on API 23 and later, and only with location turned off, does this show a
                // toast asking to enable location and report an error with the user ID and user
                // agent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !BleManager.getInstance().isLocationEnable()) {
                    showToast("请开启位置信息后重试");
                    MobclickAgent.reportError(context, MGlobal.get().getUserId() + "未开启权限" + MUtil.getUserAgent());
                }
            }
            hideLoadingDialog();
            // Shows the refresh button again; onViewClicked and the Bluetooth-off branch of
            // tryScan hide it.
            tvTitleRight.setVisibility(View.VISIBLE);
        }
    };

    private BleConnectStatusListener mBleConnectStatusListener = new BleConnectStatusListener() {

        @Override
        public void onConnectSuccess(String id) {
            // Ignores callbacks for any device other than the one picked last, because the
            // listener is registered on the shared BleManager instance.
            if (!TextUtils.equals(id, mDeviceId)) {
                return;
            }
            showToast(R.string.text_add_device_success);
            cancelConnectingDialog();
            // OneEvent(10) is posted on the bus after a failure as well as after a success.
            RxBus.get().post(new OneEvent(10));
            // Opens the success screen with EXTRA_DATA 4; this activity is not finished, so the
            // list stays beneath it.
            context.startActivity(new Intent(context, LottieSuccessActivity.class).putExtra("EXTRA_DATA", 4));
        }

        @Override
        public void onConnectFailed(String id) {
            if (!TextUtils.equals(id, mDeviceId)) {
                return;
            }
            MobclickAgent.reportError(context, "onConnectFailed device_id = " + mDeviceId + " user_id" + MGlobal.get().getUserId());
            cancelConnectingDialog();
            // The ID is normally cached by the bind success just before connecting, so a failed
            // connection unbinds it on the server and scans again.
            if (!TextUtils.isEmpty(DeviceCacheManager.getInstance().getDeviceId())) {
                mUnBindDevicePresenter.handle(context);
                tryScan();
            }
            BleManager.getInstance().stopHeartbeat();
            showToast(R.string.connect_bluetooth_connect_fail);
            KLog.d("connect_bluetooth_connect_fail onConnectFailed");
            RxBus.get().post(new OneEvent(10));
        }

        @Override
        public void onConnecting(String id) {
            if (!TextUtils.equals(id, mDeviceId)) {
                return;
            }
            showConnectingDialog();
        }
    };
    private OnParamItemClickListener mItemClickListener = new OnParamItemClickListener() {
        @Override
        public void onItemClick(View v, Object data, int position) {
            // The retry button restarts the scan. Any other view is treated as a device row, and
            // its data is cast to BluetoothDevice.
            if (v.getId() == R.id.bt_retry) {
                tryScan();
                return;
            }

            showLoadingDialog();
            // Releases a previously bound device first. The unbind records the cached ID when it
            // builds its params, so its success can tell whether a new bind has replaced it.
            if (!TextUtils.isEmpty(DeviceCacheManager.getInstance().getDeviceId())) {
                mUnBindDevicePresenter.handle(context);
            }
            mBluetoothDevice = (BluetoothDevice) data;
            // BluetoothDevice.toString() returns the hardware address, so AA:BB:CC:DD:EE:FF
            // becomes AABBCCDDEEFF.
            mDeviceId = mBluetoothDevice.toString().replaceAll(":", "");
            mBindDevicePresenter.handle(context);
        }
    };

    private BaseMapErrorView<String> unbindDeviceView = new BaseMapErrorView<String>() {

        // ID captured in getParams, so onSuccess compares against the device actually sent.
        private String mUnbindDeviceId;

        @Override
        public void onSuccess(String result) {
            // Clears the cache only when it still holds the ID that was unbound; if a bind has
            // since stored a new ID, that one is kept.
            if (TextUtils.equals(DeviceCacheManager.getInstance().getDeviceId(), mUnbindDeviceId)) {
                DeviceCacheManager.getInstance().setDeviceId(null);
            }
        }

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            mUnbindDeviceId = DeviceCacheManager.getInstance().getDeviceId();
            params.put("device_id", mUnbindDeviceId);
            params.put("type", "2");
            return params;
        }

        // Unbind errors are ignored, and the cached ID is left as is.
        @Override
        public void onErrorMsg(String s) {
        }
    };

    private BaseMapErrorView<String> bindDeviceView = new BaseMapErrorView<String>() {

        @Override
        public void onSuccess(String result) {
            // Caches the ID before connecting, so a failed connection finds it and unbinds it
            // again.
            DeviceCacheManager.getInstance().setDeviceId(mDeviceId);
            BleManager.getInstance().connect(mBluetoothDevice);
        }

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            params.put("device_id", mDeviceId);
            params.put("type", "2");
            return params;
        }

        @Override
        public void onErrorMsg(String s) {
            // A device_has_bound error opens the dialog that offers a force bind; any other error
            // only shows the failure toast.
            if (s.equals("device_has_bound")) {
                showForceBindDialog();
            } else {
                showToast(R.string.connect_bluetooth_connect_fail);
                KLog.d("connect_bluetooth_connect_fail bindDeviceView" + s);
            }
        }
    };
    /**
     * Same success path as bindDeviceView, but the request takes the bare device ID as its single
     * parameter instead of a map.
     */
    private BaseParamErrorView<String> forceBindDeviceView = new BaseParamErrorView<String>() {
        @Override
        public void onSuccess(String result) {
            DeviceCacheManager.getInstance().setDeviceId(mDeviceId);
            BleManager.getInstance().connect(mBluetoothDevice);
        }

        @Override
        public Object getParam() {
            return mDeviceId;
        }

        @Override
        public void onErrorMsg(String s) {
            showToast(R.string.connect_bluetooth_connect_fail);
            KLog.d("connect_bluetooth_connect_fail forceBindDeviceView" + s);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_list;
    }

    @Override
    protected void initActivity() {
        // Presenters are created before the BLE check, so they exist even when the activity
        // finishes early; onDestroy calls onStop on two of them.
        mBindDevicePresenter = new BindDevicePresenter();
        mBindDevicePresenter.attachView(bindDeviceView);
        mForceBindDevicePresenter = new ForceBindDevicePresenter();
        mForceBindDevicePresenter.attachView(forceBindDeviceView);
        mUnBindDevicePresenter = new UnBindDevicePresenter();
        mUnBindDevicePresenter.attachView(unbindDeviceView);
        // Without BLE support, the scan and connection listeners are never registered.
        if (!checkBleEnable()) {
            return;
        }
        BleManager.getInstance().addBleConnectListener(mBleConnectStatusListener);
        BleManager.getInstance().setBleScanListener(mBleScanListener);
    }

    @Override
    protected void initView() {
        tvTitleRight.setText(R.string.refresh);
        mRvDeviceList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mAdapter = new BtDeviceListAdapter(context);
        mRvDeviceList.setAdapter(mAdapter);
        mItemSpaceDecoration = new ItemSpaceDecoration(15, 7, 8, 10);
        mAdapter.setOnRecyclerItemClickListener(mItemClickListener);

        // Starts the first scan only after the adapter and decoration exist, because the scan
        // callbacks write to both.
        tryScan();
    }

    private boolean checkBleEnable() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            showToast("not support BLE");
            finish();
            return false;
        }
        return true;
    }

    private void showForceBindDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(context, 1);
        builder.setTitle(getString(R.string.text_prompt));
        builder.setContent(getString(R.string.text_device_has_bound));
        builder.setLeftRightText(getString(R.string.tv_no), getString(R.string.tv_yes));
        // Only the right-hand (yes) button is wired. It runs the force bind with the current
        // mDeviceId and then closes the dialog.
        builder.setRightClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mForceBindDevicePresenter.handle(context);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Either starts a scan with the list cleared into empty type 3 under a loading dialog, or,
     * with Bluetooth off, shows empty type 2, hides refresh and asks the system to enable
     * Bluetooth under request code 11.
     */
    private void tryScan() {
        if (BleManager.getInstance().getBluetoothEnable()) {
            showLoadingDialog();
            BleManager.getInstance().scanLeDevice(true);
            mAdapter.clear();
            mAdapter.setEmptyType(3);
            mAdapter.notifyDataSetChanged();
        } else {
            mRvDeviceList.removeItemDecoration(mItemSpaceDecoration);
            mAdapter.setEmptyType(2);
            tvTitleRight.setVisibility(View.GONE);
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 11);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted enable request rescans; a refusal leaves the Bluetooth-off state on
        // screen.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                tryScan();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBindDevicePresenter.onStop();
        mForceBindDevicePresenter.onStop();
        // Stops the scan and detaches both listeners, so BleManager no longer calls back into this
        // finished activity.
        BleManager.getInstance().scanLeDevice(false);
        BleManager.getInstance().removeBleConnectListener(mBleConnectStatusListener);
        BleManager.getInstance().setBleScanListener(null);
    }

    @Override
    protected void onBackClick() {
        // When MainActivity is not open, back starts it and finishes all tracked activities;
        // otherwise the base behaviour runs.
        if (!ActManager.get().existActivity(MainActivity.class)) {
            startActivity(new Intent(context, MainActivity.class));
            ActManager.get().finishAll();
        } else {
            super.onBackClick();
        }
    }

    @OnClick(R.id.tv_activity_right)
    public void onViewClicked(View view) {
        // Hidden until onScanFinish shows it again, so refresh cannot be tapped while a scan is
        // running.
        view.setVisibility(View.GONE);
        tryScan();
    }

    @Override
    protected String getTitleName() {
        return "";
    }
}
