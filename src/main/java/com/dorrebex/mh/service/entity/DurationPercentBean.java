/*
 * Pairs a duration_minute count with a percent, both ints that start at 0. Neither setter checks
 * range, and nothing keeps the percent in step with duration_minute or with any other bean's
 * values.
 */
package com.dorrebex.mh.service.entity;

/**
 * Function: 时长百分比
 */
@SuppressWarnings("unused")
public class DurationPercentBean {

    private int duration_minute;
    private int percent;

    public int getDuration_minute() {
        return duration_minute;
    }

    public int getPercent() {
        return percent;
    }

    public void setDuration_minute(int duration_minute) {
        this.duration_minute = duration_minute;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    @Override
    public String toString() {
        return "DurationPercentBean{" +
                "duration_minute=" + duration_minute +
                ", percent=" + percent +
                '}';
    }
}
