/*
 * Mutable holder for heart figures with the same shape as the breath beans: average, bottom and
 * top heartbeat ints, rank and trend text, TimeValueBean fragments and SleepFragmentBean data,
 * each with a plain getter and setter.
 */
package com.dorrebex.mh.service.entity;

import java.util.List;

public class BodySignHeartBean {
    private List<TimeValueBean> fragment;
    /**
     * The three heartbeat ints read 0 until their setters run, so 0 may mean unset.
     */
    private int heartbeat_avg;
    private int heartbeat_bottom;
    private int heartbeat_top;
    private String rank;
    private SleepFragmentBean sleep_data;
    private String tend;

    /**
     * Returns the stored list reference, which is null until setFragment is called.
     */
    public List<TimeValueBean> getFragment() {
        return fragment;
    }

    public int getHeartbeat_avg() {
        return heartbeat_avg;
    }

    public int getHeartbeat_bottom() {
        return heartbeat_bottom;
    }

    public int getHeartbeat_top() {
        return heartbeat_top;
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

    public void setHeartbeat_avg(int heartbeat_avg) {
        this.heartbeat_avg = heartbeat_avg;
    }

    public void setHeartbeat_bottom(int heartbeat_bottom) {
        this.heartbeat_bottom = heartbeat_bottom;
    }

    public void setHeartbeat_top(int heartbeat_top) {
        this.heartbeat_top = heartbeat_top;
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
     * Orders output as average, top, bottom, trend, rank, then fragments and sleep data, each
     * nested part through its own toString.
     */
    public String toString() {
        return "BodySignHeartBean{heartbeat_avg=" + this.heartbeat_avg + ", heartbeat_top=" + this.heartbeat_top + ", heartbeat_bottom=" + this.heartbeat_bottom + ", tend='" + this.tend + '\'' + ", rank='" + this.rank + '\'' + ", fragment=" + this.fragment + ", sleep_data=" + this.sleep_data + '}';
    }

}
