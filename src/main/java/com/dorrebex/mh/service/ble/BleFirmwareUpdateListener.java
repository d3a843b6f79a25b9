/*
 * Callbacks for a firmware update that report progress values, success or failure.
 */
package com.dorrebex.mh.service.ble;

/**
 * 枕头固件升级
 */
public interface BleFirmwareUpdateListener {
    void onSucceed();

    void onFiled();

    void onProgressUpdate(int progress);
}
