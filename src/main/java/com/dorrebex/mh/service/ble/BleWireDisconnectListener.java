/*
 * Single callback fired when a wired connection is reported as disconnected.
 */
package com.dorrebex.mh.service.ble;

/**
 *  有线连接断开监听
 */
public interface BleWireDisconnectListener {
    void onWireDisconnect();
}
