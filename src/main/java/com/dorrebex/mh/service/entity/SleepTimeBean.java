/*
 * Holds the sleep-length result: an average duration kept as a string and a list of
 * SleepTimeChartBean daily entries. The average is stored and returned unparsed, so callers
 * convert it themselves.
 */
package com.dorrebex.mh.service.entity;

import java.util.List;

/**
 * 描述：睡眠时长-总整体 包含平均值和详细的数据对象
 */
public class SleepTimeBean {

    private String sleep_duration_avg_minute;
    private List<SleepTimeChartBean> chart_data;

    public List<SleepTimeChartBean> getChart_data() {
        return chart_data;
    }

    public String getSleep_duration_avg_minute() {
        return sleep_duration_avg_minute;
    }

    public void setChart_data(List<SleepTimeChartBean> chart_data) {
        this.chart_data = chart_data;
    }

    public void setSleep_duration_avg_minute(String sleep_duration_avg_minute) {
        this.sleep_duration_avg_minute = sleep_duration_avg_minute;
    }

    @Override
    public String toString() {
        return "SleepDurationBean{" +
                "sleep_duration_avg_minute=" + sleep_duration_avg_minute +
                ", chart_data=" + chart_data +
                '}';
    }

}
