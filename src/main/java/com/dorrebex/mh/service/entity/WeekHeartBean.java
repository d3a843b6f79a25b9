/*
 * Holds heart-rate data for a run of days: one int average and a list of per-day MinMaxChartBean
 * entries. Values are stored as given and are not checked against each other.
 */
package com.dorrebex.mh.service.entity;

import java.util.List;

/**
 * @功能描述 : 一周心率
 */
public class WeekHeartBean {

    /**
     * heartrate_avg : 50
     * chart_data : [{"date":"07-18","day_week":3,"min":20,"max":300},{"date":"07-19","day_week":4,"min":60,"max":110},{"date":"07-20","day_week":5,"min":45,"max":120},{"date":"07-21","day_week":6,"min":65,"max":110},{"date":"07-22","day_week":0,"min":100,"max":200},{"date":"07-23","day_week":1,"min":90,"max":100},{"date":"07-24","day_week":2,"min":60,"max":110}]
     */

    private int heartrate_avg;
    private List<MinMaxChartBean> chart_data;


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
     * Prints the average inside quotes even though it is an int, unlike the breathing-rate bean's
     * toString. The list is printed through each entry's own toString.
     */
    @Override
    public String toString() {
        return "WeekHeartBean{" +
                "heartrate_avg='" + heartrate_avg + '\'' +
                ", chart_data=" + chart_data +
                '}';
    }
}
