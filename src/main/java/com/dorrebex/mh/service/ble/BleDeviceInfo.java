/*
 * Mutable per-device record that pairs a GATT connection and characteristic with the device id, a
 * connected flag and the latest version, status and level readings. Every field is set and read
 * through plain accessors, with no checks.
 */
package com.dorrebex.mh.service.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public class BleDeviceInfo {
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic mCharacteristic;
    private String mDeviceId;
    private boolean mIsConnect;

    //固件版本
    private String mVersion = "";
    //波浪状态
    private Integer shockStatus = null;
    //当前波浪等级
    private int shockLevel = -1;

    public BluetoothGatt getBluetoothGatt() {
        return this.mBluetoothGatt;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return this.mCharacteristic;
    }

    public String getDeviceId() {
        return this.mDeviceId;
    }

    /**
     * 获取波浪等级
     */
    public int getShockLevel() {
        return this.shockLevel;
    }

    /**
     * 获取波浪状态
     */
    public Integer getShockStatus() {
        return this.shockStatus;
    }

    public String getVersion() {
        return this.mVersion;
    }

    public boolean isConnect() {
        return this.mIsConnect;
    }

    public void setBluetoothGatt(BluetoothGatt mBluetoothGatt) {
        this.mBluetoothGatt = mBluetoothGatt;
    }

    public void setCharacteristic(BluetoothGattCharacteristic characteristic) {
        this.mCharacteristic = characteristic;
    }

    public void setConnect(boolean isConnect) {
        this.mIsConnect = isConnect;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setShockLevel(int shockLevel) {
        this.shockLevel = shockLevel;
    }

    /**
     * 设置波浪状态
     */
    public void setShockStatus(Integer shockStatus) {
        this.shockStatus = shockStatus;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    /**
     * Leaves out the GATT objects and the connected flag; only the id and the three readings
     * appear.
     */
    public String toString() {
        return "BleDeviceInfo{, mDeviceId='" + this.mDeviceId + "', mVersion='" + this.mVersion + "', shockStatus=" + this.shockStatus + ", shockLevel=" + this.shockLevel + '}';
    }
}
