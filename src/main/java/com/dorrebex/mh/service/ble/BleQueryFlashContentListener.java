/*
 * Single callback that carries the int result of a flash content query.
 */
package com.dorrebex.mh.service.ble;

/**
 * 查询flash内容回调
 */

public interface BleQueryFlashContentListener {
    void onQueryFlashContentListener(int result);
}
