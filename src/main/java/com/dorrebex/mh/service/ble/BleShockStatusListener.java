/*
 * Callbacks for the shock state turning on or off and for changes in the shock level.
 */
package com.dorrebex.mh.service.ble;

/**
 * 枕头波浪状态回调
 */
public interface BleShockStatusListener {
    void onShockStatusChange(boolean isActivity);

    void onShockLevelChange(int level);
}
