/*
 * Holds one day's minimum and maximum as ints, where -1 in both marks a day with no data.
 */
package com.dorrebex.mh.service.entity;

/**
 * 描述：一天的最小值、最大值（-1 表示无数据）
 */
public class MinMaxBean {

    private int min = -1;
    private int max = -1;

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    /**
     * True only while both are still -1; min=-1 with max=80 counts as having data.
     */
    public boolean isNull() {
        return min == -1 && max == -1;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    @Override
    public String toString() {
        return "MinMaxBean{" +
                "min=" + min +
                ", max=" + max +
                '}';
    }
}
