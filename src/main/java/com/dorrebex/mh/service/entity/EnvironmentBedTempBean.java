/*
 * Holds a bed-temperature reading set for a night: average, top and bottom ints, a tend string, a
 * TimeValueBean series and a SleepFragmentBean. The three summary ints are stored as given, not
 * worked out from fragment, so a caller may set values that disagree with the series, and nothing
 * checks that bottom <= avg <= top.
 */
package com.dorrebex.mh.service.entity;

import java.util.List;

/**
 * Function: 环境床垫温度
 */
@SuppressWarnings("unused")
public class EnvironmentBedTempBean {

    private int temperature_avg;
    private int temperature_top;
    private int temperature_bottom;
    private String tend;
    /**
     * Null until set; getFragment returns this same list object, so changes made through it show
     * up in this bean.
     */
    private List<TimeValueBean> fragment;
    private SleepFragmentBean sleep_data;

    public List<TimeValueBean> getFragment() {
        return fragment;
    }

    public SleepFragmentBean getSleep_data() {
        return sleep_data;
    }

    public int getTemperature_avg() {
        return temperature_avg;
    }

    public int getTemperature_bottom() {
        return temperature_bottom;
    }

    public int getTemperature_top() {
        return temperature_top;
    }

    public String getTend() {
        return tend;
    }

    public void setFragment(List<TimeValueBean> fragment) {
        this.fragment = fragment;
    }

    public void setSleep_data(SleepFragmentBean sleep_data) {
        this.sleep_data = sleep_data;
    }

    public void setTemperature_avg(int temperature_avg) {
        this.temperature_avg = temperature_avg;
    }

    public void setTemperature_bottom(int temperature_bottom) {
        this.temperature_bottom = temperature_bottom;
    }

    public void setTemperature_top(int temperature_top) {
        this.temperature_top = temperature_top;
    }

    public void setTend(String tend) {
        this.tend = tend;
    }

    /**
     * tend is wrapped in single quotes, so a null prints as tend='null', while the list and the
     * nested bean print unquoted.
     */
    @Override
    public String toString() {
        return "EnvironmentBedTempBean{" +
                "temperature_avg=" + temperature_avg +
                ", temperature_top=" + temperature_top +
                ", temperature_bottom=" + temperature_bottom +
                ", tend='" + tend + '\'' +
                ", fragment=" + fragment +
                ", sleep_data=" + sleep_data +
                '}';
    }
}
