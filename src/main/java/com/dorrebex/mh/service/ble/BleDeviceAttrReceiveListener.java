/*
 * Single callback that delivers a device's attribute snapshot as a BleDeviceInfo.
 */
package com.dorrebex.mh.service.ble;

/**
 * 枕头固件版本, 设备状态回调
 */
public interface BleDeviceAttrReceiveListener {
    void onReceiveDeviceAttr(BleDeviceInfo device);
}
