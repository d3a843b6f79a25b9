/*
 * Holds noise readings for a night in the same shape as the light bean: average, top and bottom
 * ints, tend and rank strings, a TimeValueBean series and a SleepFragmentBean. Values pass through
 * the accessors unchanged; the summary ints are never recomputed from fragment, so they stay
 * whatever the last setter call gave.
 */
package com.dorrebex.mh.service.entity;

import java.util.List;

/**
 * Function: 环境噪声
 */
@SuppressWarnings("unused")
public class EnvironmentNoiseBean {

    /**
     * An int with no range or order check; for example noise_bottom 50 with noise_top 30 is stored
     * as is.
     */
    private int noise_avg;
    private int noise_top;
    private int noise_bottom;
    private String tend;
    private String rank;
    private List<TimeValueBean> fragment;
    private SleepFragmentBean sleep_data;

    public List<TimeValueBean> getFragment() {
        return fragment;
    }

    public int getNoise_avg() {
        return noise_avg;
    }

    public int getNoise_bottom() {
        return noise_bottom;
    }

    public int getNoise_top() {
        return noise_top;
    }

    public String getRank() {
        return rank;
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

    public void setNoise_avg(int noise_avg) {
        this.noise_avg = noise_avg;
    }

    public void setNoise_bottom(int noise_bottom) {
        this.noise_bottom = noise_bottom;
    }

    public void setNoise_top(int noise_top) {
        this.noise_top = noise_top;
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

    /**
     * tend and rank are quoted, so a null shows as 'null'; the fragment list prints through its
     * own toString.
     */
    @Override
    public String toString() {
        return "EnvironmentNoiseBean{" +
                "noise_avg=" + noise_avg +
                ", noise_top=" + noise_top +
                ", noise_bottom=" + noise_bottom +
                ", tend='" + tend + '\'' +
                ", rank='" + rank + '\'' +
                ", fragment=" + fragment +
                ", sleep_data=" + sleep_data +
                '}';
    }
}
