/*
 * Callback the popup's confirm button runs before the popup dismisses.
 */
package com.dorrebex.mh.widget.pop;

/**
 * 弹窗点击确定的回调
 */
public interface OnConfirmListener {
    void onConfirm();
}
