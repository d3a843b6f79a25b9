/*
 * Holds humidity figures for a night as average, top and bottom percent ints beside a tend string,
 * a TimeValueBean series and a SleepFragmentBean. The summary ints are taken as given rather than
 * computed from fragment, and no setter limits them to 0..100 or keeps bottom below top.
 */
package com.dorrebex.mh.service.entity;

import java.util.List;

/**
 * Function: 环境湿度
 */
@SuppressWarnings("unused")
public class EnvironmentHumidityBean {

    private int percent_avg;
    private int percent_top;
    private int percent_bottom;
    private String tend;
    private List<TimeValueBean> fragment;
    /**
     * Stored by reference with no copy, so one SleepFragmentBean may be shared with any other bean
     * that was given the same object.
     */
    private SleepFragmentBean sleep_data;

    public List<TimeValueBean> getFragment() {
        return fragment;
    }

    public int getPercent_avg() {
        return percent_avg;
    }

    public int getPercent_bottom() {
        return percent_bottom;
    }

    public int getPercent_top() {
        return percent_top;
    }

    public SleepFragmentBean getSleep_data() {
        return sleep_data;
    }

    public String getTend() {
        return tend;
    }

    public void setFragment(List<TimeValueBean> fragment) {
        this.fragment = fragment;
    }

    public void setPercent_avg(int percent_avg) {
        this.percent_avg = percent_avg;
    }

    public void setPercent_bottom(int percent_bottom) {
        this.percent_bottom = percent_bottom;
    }

    public void setPercent_top(int percent_top) {
        this.percent_top = percent_top;
    }

    public void setSleep_data(SleepFragmentBean sleep_data) {
        this.sleep_data = sleep_data;
    }

    public void setTend(String tend) {
        this.tend = tend;
    }

    /**
     * With nothing set, this prints percent_avg=0, percent_top=0, percent_bottom=0, tend='null',
     * fragment=null, sleep_data=null.
     */
    @Override
    public String toString() {
        return "EnvironmentHumidityBean{" +
                "percent_avg=" + percent_avg +
                ", percent_top=" + percent_top +
                ", percent_bottom=" + percent_bottom +
                ", tend='" + tend + '\'' +
                ", fragment=" + fragment +
                ", sleep_data=" + sleep_data +
                '}';
    }
}
