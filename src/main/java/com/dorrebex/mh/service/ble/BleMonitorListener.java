/*
 * Single callback that hands each new BleMonitorData reading to the listener.
 */
package com.dorrebex.mh.service.ble;

import com.dorrebex.mh.service.entity.BleMonitorData;

/**
 * 蓝牙设备 开始监测后数据回调
 */
public interface BleMonitorListener {
    void onMonitorDataUpdate(BleMonitorData data);
}
