/*
 * Callbacks that report, for a device id, a connection starting, succeeding or failing.
 */
package com.dorrebex.mh.service.ble;

/**
 * 蓝牙连接状态回调
 */

public interface BleConnectStatusListener {
    void onConnecting(String deviceId);

    void onConnectSuccess(String deviceId);

    void onConnectFailed(String deviceId);
}
