/*
 * Holds the bound device's id and a few related values, and works out the device's current state
 * from that id and the latest connection callback from BleManager. Every getInstance call
 * re-registers the listener if BleManager now returns a different instance, so the link fields
 * follow whichever manager is current. The state check looks at binding first, then whether the
 * last callback was for this device, then whether BleManager still holds device info.
 */
package com.dorrebex.mh.cache;

import android.text.TextUtils;

import com.dorrebex.mh.service.ble.BleConnectStatusListener;
import com.dorrebex.mh.service.ble.BleDeviceInfo;
import com.dorrebex.mh.service.ble.BleManager;

/**
 * 当前绑定设备的缓存
 * 设备状态: 1 未绑定, 2 已连接, 3 已绑定但离线, 4 正在连接
 */
public class DeviceCacheManager {

    public static final int STATE_NO_DEVICE = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_OFFLINE = 3;
    public static final int STATE_CONNECTING = 4;

    private static volatile DeviceCacheManager sInstance;

    private String mDeviceId;
    private String mServiceVersion;
    private boolean mNeedDispatchTravel;
    // 蓝牙最近一次回调的设备与其连接状态
    private String mLinkDeviceId;
    private int mLinkState = STATE_OFFLINE;
    private BleManager mRegisteredBleManager;

    private final BleConnectStatusListener mConnectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnecting(String deviceId) {
            updateLink(deviceId, STATE_CONNECTING);
        }

        @Override
        public void onConnectSuccess(String deviceId) {
            updateLink(deviceId, STATE_CONNECTED);
        }

        @Override
        public void onConnectFailed(String deviceId) {
            updateLink(deviceId, STATE_OFFLINE);
        }
    };

    private DeviceCacheManager() {
    }

    public static DeviceCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (DeviceCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new DeviceCacheManager();
                }
            }
        }
        // Runs on every call, not only the first, so a replaced BleManager instance also gets the
        // listener; the reference check inside keeps the same instance from getting it twice.
        sInstance.registerBleListener();
        return sInstance;
    }

    /**
     * 通过 BleManager 的连接监听与蓝牙连接状态保持同步
     */
    private synchronized void registerBleListener() {
        BleManager bleManager = BleManager.getInstance();
        if (bleManager != mRegisteredBleManager) {
            bleManager.addBleConnectListener(mConnectStatusListener);
            mRegisteredBleManager = bleManager;
        }
    }

    private synchronized void updateLink(String deviceId, int state) {
        mLinkDeviceId = deviceId;
        mLinkState = state;
    }

    public synchronized String getDeviceId() {
        return mDeviceId;
    }

    public synchronized void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public synchronized int getCurrentDeviceState() {
        if (TextUtils.isEmpty(mDeviceId)) {
            return STATE_NO_DEVICE;
        }
        // Case is ignored, so a bound id "aa:bb" matches a callback for "AA:BB". A null
        // mLinkDeviceId, meaning no callback yet, gives false and so reads as offline.
        if (!mDeviceId.equalsIgnoreCase(mLinkDeviceId)) {
            return STATE_OFFLINE;
        }
        // BleManager.disconnect() 不回调监听, 只清空设备信息
        if (BleManager.getInstance().getBleDeviceInfo() == null) {
            return STATE_OFFLINE;
        }
        return mLinkState;
    }

    public synchronized String getServiceVersion() {
        return mServiceVersion;
    }

    public synchronized void setServiceVersion(String serviceVersion) {
        mServiceVersion = serviceVersion;
    }

    public synchronized boolean isNeedDispatchTravel() {
        return mNeedDispatchTravel;
    }

    public synchronized void setNeedDispatchTravel(boolean needDispatchTravel) {
        mNeedDispatchTravel = needDispatchTravel;
    }

    /**
     * 枕头线（震动模块）是否接好: 设备属性中的震动状态 255 表示断开
     */
    public boolean isShockToggleConnect() {
        BleDeviceInfo info = BleManager.getInstance().getBleDeviceInfo();
        return info != null && info.isConnect()
                && info.getShockStatus() != null && info.getShockStatus() != 255;
    }

    /**
     * Leaves the link fields and the listener in place, so a later setDeviceId with the same id
     * can read as connected at once.
     */
    public synchronized void clear() {
        mDeviceId = null;
        mServiceVersion = null;
        mNeedDispatchTravel = false;
    }
}
