/*
 * Holds one day's four sleep-stage durations, deep, light, rem and awake, as strings and hands
 * them out as ints through NumberUtil.formatInt. The raw strings also drive isNull, which decides
 * whether the day has any stage data at all.
 */
package com.dorrebex.mh.service.entity;

import android.text.TextUtils;

import com.dorrebex.mh.util.NumberUtil;

/**
 * 描述：睡眠周期 每一天的数据对象（深睡眠 浅睡眠 快速眼动 醒）
 */
public class SleepDurationBean {

    /**
     * Kept as strings, and the setters take strings, so the int conversion runs on every getter
     * call rather than once.
     */
    private String deep_duration_minute;
    private String light_duration_minute;
    private String rem_duration_minute;
    private String awake_duration_minute;

    public int getAwake_duration_minute() {
        return NumberUtil.formatInt(awake_duration_minute);
    }

    public int getDeep_duration_minute() {
        return NumberUtil.formatInt(deep_duration_minute);
    }

    public int getLight_duration_minute() {
        return NumberUtil.formatInt(light_duration_minute);
    }

    public int getRem_duration_minute() {
        return NumberUtil.formatInt(rem_duration_minute);
    }

    /**
     * Checks the raw strings, not parsed numbers: true only when all four are null or zero-length
     * by TextUtils.isEmpty, so a day with only awake set to "0" counts as having data.
     */
    public boolean isNull() {
        if (TextUtils.isEmpty(deep_duration_minute) && TextUtils.isEmpty(light_duration_minute)
                && TextUtils.isEmpty(rem_duration_minute) && TextUtils.isEmpty(awake_duration_minute)) {
            return true;
        } else {
            return false;
        }
    }

    public void setAwake_duration_minute(String awake_duration_minute) {
        this.awake_duration_minute = awake_duration_minute;
    }

    public void setDeep_duration_minute(String deep_duration_minute) {
        this.deep_duration_minute = deep_duration_minute;
    }

    public void setLight_duration_minute(String light_duration_minute) {
        this.light_duration_minute = light_duration_minute;
    }

    public void setRem_duration_minute(String rem_duration_minute) {
        this.rem_duration_minute = rem_duration_minute;
    }

    @Override
    public String toString() {
        return "SleepDurationBean{" +
                "deep_duration_minute='" + deep_duration_minute + '\'' +
                ", light_duration_minute='" + light_duration_minute + '\'' +
                ", rem_duration_minute='" + rem_duration_minute + '\'' +
                ", awake_duration_minute='" + awake_duration_minute + '\'' +
                '}';
    }
}
