/*
 * Mutable holder for breathing results with the same fields and accessors as BodySignBreathBean:
 * average, lowest and highest rates, a rank, a rate trend, TimeValueBean fragments and
 * SleepFragmentBean data. Nothing converts between the two types here, so copying one into the
 * other means calling each setter.
 */
package com.dorrebex.mh.service.entity;

import java.util.List;

/**
 * 身体体征 呼吸
 */
public class BodySignBreathResult {
    /**
     * The primitive rates read 0 until set, so 0 cannot tell a missing value from a real zero.
     */
    private int breathrate_avg;// 平均呼吸率
    private int breathrate_bottom;// 最低呼吸率
    private int breathrate_top;// 最高呼吸率
    private List<TimeValueBean> fragment;
    private String rank;// 等级
    private SleepFragmentBean sleep_data;
    private String tend;// 呼吸率趋势

    public int getBreathrate_avg() {
        return this.breathrate_avg;
    }

    public int getBreathrate_bottom() {
        return this.breathrate_bottom;
    }

    public int getBreathrate_top() {
        return this.breathrate_top;
    }

    /**
     * Hands back the stored list itself, without a copy; it is null until setFragment is called.
     */
    public List<TimeValueBean> getFragment() {
        return this.fragment;
    }

    public String getRank() {
        return this.rank;
    }

    public SleepFragmentBean getSleep_data() {
        return this.sleep_data;
    }

    public String getTend() {
        return this.tend;
    }

    public void setBreathrate_avg(int breathrate_avg) {
        this.breathrate_avg = breathrate_avg;
    }

    public void setBreathrate_bottom(int breathrate_bottom) {
        this.breathrate_bottom = breathrate_bottom;
    }

    public void setBreathrate_top(int breathrate_top) {
        this.breathrate_top = breathrate_top;
    }

    public void setFragment(List<TimeValueBean> fragment) {
        this.fragment = fragment;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setSleep_data(SleepFragmentBean sleep_data) {
        this.sleep_data = sleep_data;
    }

    public void setTend(String tend) {
        this.tend = tend;
    }

    public String toString() {
        return "BodySignBreathBean{breathrate_avg=" + this.breathrate_avg + ", breathrate_top=" + this.breathrate_top + ", breathrate_bottom=" + this.breathrate_bottom + ", tend='" + this.tend + '\'' + ", rank='" + this.rank + '\'' + ", fragment=" + this.fragment + ", sleep_data=" + this.sleep_data + '}';
    }
}
