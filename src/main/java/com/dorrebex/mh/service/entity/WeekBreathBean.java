/*
 * Holds breathing-rate data for a run of days: one int average and a list of per-day
 * MinMaxChartBean entries. Values are stored as given, and nothing here recomputes the average
 * from the list.
 */
package com.dorrebex.mh.service.entity;

import java.util.List;

/**
 * @功能描述 : 一周呼吸率
 */
public class WeekBreathBean {

    /**
     * breathrate_avg : 14
     * chart_data : [{"date":"07-11","day_week":3,"min":10,"max":16},{"date":"07-12","day_week":4,"min":40,"max":100},{"date":"07-13","day_week":5,"min":60,"max":100},{"date":"07-14","day_week":6,"min":65,"max":120},{"date":"07-15","day_week":0,"min":20,"max":80},{"date":"07-16","day_week":1,"min":50,"max":80},{"date":"07-17","day_week":2,"min":5,"max":20}]
     */

    private int breathrate_avg;
    /**
     * Shared by reference through the getter and setter, so edits to the returned list change this
     * bean. toString prints the list through each entry's own toString.
     */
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

    @Override
    public String toString() {
        return "WeekBreathBean{" +
                "breathrate_avg=" + breathrate_avg +
                ", chart_data=" + chart_data +
                '}';
    }
}
