package com.dorrebex.mh.ui.other;

import android.view.View;

/**
 * 功能：可以携带参数的条目点击监听事件接口
 */

public interface OnParamItemClickListener {
    /**
     * 条目点击回调方法
     * @param view 条目的布局
     * @param dataObj 条目的数据
     * @param paramObj 参数
     */
    void onItemClick(View view, Object dataObj, int paramObj);
}
