/*
 * Holds a heart-rate result in the same shape as the breathing-rate bean: an integer average plus
 * a list of MinMaxChartBean daily points.
 */
package com.dorrebex.mh.service.entity;

import java.util.List;

/**
 * 描述：心率测量的数据对象，包含信息包括平均值，每日各个时间段的趋势数据
 */
public class MonthHeartBean {

    private List<MinMaxChartBean> chart_data;
    private int heartrate_avg;

    public List<MinMaxChartBean> getChart_data() {
        return chart_data;
    }

    public int getHeartrate_avg() {
        return heartrate_avg;
    }

    public void setChart_data(List<MinMaxChartBean> chart_data) {
        this.chart_data = chart_data;
    }

    public void setHeartrate_avg(int heartrate_avg) {
        this.heartrate_avg = heartrate_avg;
    }

    /**
     * Prints the average before the list, the reverse of field order, and quotes the integer like
     * a string.
     */
    @Override
    public String toString() {
        return "MonthHeartBean{" +
                "heartrate_avg='" + heartrate_avg + '\'' +
                ", chart_data=" + chart_data +
                '}';
    }
}
