/*
 * Holds the sleep-cycle result for a week or month view: an average deep-sleep duration kept as a
 * string and a list of SleepCycleChartBean daily points. The average is passed through unparsed,
 * unlike SleepDurationBean, whose getters turn their strings into ints.
 */
package com.dorrebex.mh.service.entity;

import java.util.List;

/**
 * 描述：睡眠周期的整体数据  包含月、周视图的对象
 */
public class SleepCycleBean {

    private String sleep_deep_duration_avg_minute;
    private List<SleepCycleChartBean> chart_data;

    public List<SleepCycleChartBean> getChart_data() {
        return chart_data;
    }

    public String getSleep_deep_duration_avg_minute() {
        return sleep_deep_duration_avg_minute;
    }

    public void setChart_data(List<SleepCycleChartBean> chart_data) {
        this.chart_data = chart_data;
    }

    public void setSleep_deep_duration_avg_minute(String sleep_deep_duration_avg_minute) {
        this.sleep_deep_duration_avg_minute = sleep_deep_duration_avg_minute;
    }

    @Override
    public String toString() {
        return "WeekSleepCycleBean{" +
                "sleep_deep_duration_avg_minute='" + sleep_deep_duration_avg_minute + '\'' +
                ", chart_data=" + chart_data +
                '}';
    }
}
