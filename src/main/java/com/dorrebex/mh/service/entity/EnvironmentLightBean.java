/*
 * Holds light readings for a night: ray average, top and bottom ints, tend and rank strings, a
 * TimeValueBean series and a SleepFragmentBean. The summary ints and rank are stored as given, not
 * derived from fragment, and no setter checks their order or range.
 */
package com.dorrebex.mh.service.entity;

import java.util.List;

@SuppressWarnings("unused")
public class EnvironmentLightBean {

    private int ray_avg;
    private int ray_top;
    private int ray_bottom;
    private String tend;
    /**
     * rank is free text; nothing here limits it to a fixed set of labels, so callers must cope
     * with any string or null.
     */
    private String rank;
    private List<TimeValueBean> fragment;
    private SleepFragmentBean sleep_data;

    public List<TimeValueBean> getFragment() {
        return fragment;
    }

    public String getRank() {
        return rank;
    }

    public int getRay_avg() {
        return ray_avg;
    }

    public int getRay_bottom() {
        return ray_bottom;
    }

    public int getRay_top() {
        return ray_top;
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

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setRay_avg(int ray_avg) {
        this.ray_avg = ray_avg;
    }

    public void setRay_bottom(int ray_bottom) {
        this.ray_bottom = ray_bottom;
    }

    public void setRay_top(int ray_top) {
        this.ray_top = ray_top;
    }

    public void setSleep_data(SleepFragmentBean sleep_data) {
        this.sleep_data = sleep_data;
    }

    public void setTend(String tend) {
        this.tend = tend;
    }

    /**
     * Both tend and rank are quoted, so unset values print as 'null' while fragment and sleep_data
     * print bare.
     */
    @Override
    public String toString() {
        return "EnvironmentLightBean{" +
                "ray_avg=" + ray_avg +
                ", ray_top=" + ray_top +
                ", ray_bottom=" + ray_bottom +
                ", tend='" + tend + '\'' +
                ", rank='" + rank + '\'' +
                ", fragment=" + fragment +
                ", sleep_data=" + sleep_data +
                '}';
    }
}
