/*
 * Scan callbacks: one for each found BluetoothDevice and one for when the scan finishes.
 */
package com.dorrebex.mh.service.ble;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙扫描监听
 */
public interface BleScanListener {
    void onFindDevice(BluetoothDevice device);
    void onScanFinish();
}
