/*
 * Event value made of a type code from the constants below and an optional string-keyed parameter
 * map. The text constructor stores its message under "error_text", and getErrorText reads it back
 * from that same key.
 */
package com.dorrebex.mh.service.bus;

import com.dorrebex.mh.util.KLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统事件(单关对象)
 */
public class OneEvent {

    public static final int JUMP_REPORT = 1;// 首页刷新&跳转到睡眠报告
    public static final int SLEEP_RADAR = 2;// 立即查看
    public static final int ERROR_TEXT = 3;// 错误提示信息
    public static final int DAY_EVENT = 4;// 每日日报
    public static final int WEEK_EVENT = 5;// 每周月报
    public static final int MONTH_EVENT = 6;// 每月月报
    public static final int JUMP_MONITOR = 7;// 跳转到监测页
    public static final int DAY_SELECT = 8;// 周月日历 选择日期
    public static final int ADD_FOLLOW = 9;// 我的关注 添加关注
    public static final int DEVICE_STATE_CHANGE = 10;// 设备状态发生变化
    public static final int NOTIFICATION = 11;// 开启消息推送
    public static final int REFRESH_USER = 12;// 刷新用户列表
    public static final int PAGE_FLAG = 13;
    public static final int USER_ID = 14;

    private int type;
    private Map<String, Object> params;

    /**
     * Leaves params null, so getParams returns null and getErrorText returns an empty string for
     * events built this way.
     */
    public OneEvent(int type) {
        this.type = type;
        this.params = null;
        KLog.v("OneEvent---->" + type);
    }

    public OneEvent(int type, String text) {
        this.type = type;

        if (this.params == null)
            this.params = new HashMap<>();
        this.params.put("error_text", text);
    }

    /**
     * Keeps the caller's map reference as given, including null, so later changes to that map show
     * through getParams.
     */
    public OneEvent(int type, Map<String, Object> params) {
        this.type = type;
        this.params = params;
    }

    public String getErrorText() {
        // If the map lacks "error_text", this yields null rather than an empty string; a
        // non-String value under that key throws ClassCastException.
        return this.params == null ? "" : (String) this.params.get("error_text");
    }

    public Map<String, Object> getParams() {
        return this.params;
    }

    public int getType() {
        return this.type;
    }

    public String toString() {
        return "OneEvent{type=" + this.type + ", params=" + this.params + '}';
    }
}
