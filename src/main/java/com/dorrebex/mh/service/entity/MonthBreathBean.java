/*
 * Holds a breathing-rate result: an integer average and a list of MinMaxChartBean daily points,
 * each with its own date, min/max line and current-month flag.
 */
package com.dorrebex.mh.service.entity;

import java.util.List;

/**
 * 描述：呼吸率的数据对象，包含信息包括平均值，每日各个时间段的趋势数据
 */
public class MonthBreathBean {

    private int breathrate_avg;
    private List<MinMaxChartBean> chart_data;

    public int getBreathrate_avg() {
        return breathrate_avg;
    }

    public List<MinMaxChartBean> getChart_data() {
        return chart_data;
    }

    public void setBreathrate_avg(int breathrate_avg) {
        this.breathrate_avg = breathrate_avg;
    }

    public void setChart_data(List<MinMaxChartBean> chart_data) {
        this.chart_data = chart_data;
    }

    /**
     * Wraps the integer average in single quotes, so logs show it like a string, for example
     * breathrate_avg='14'.
     */
    @Override
    public String toString() {
        return "MonthBreathBean{" +
                "breathrate_avg='" + breathrate_avg + '\'' +
                ", chart_data=" + chart_data +
                '}';
    }
}
