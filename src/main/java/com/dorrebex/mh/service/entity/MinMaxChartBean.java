/*
 * Holds one day's point for a min/max trend chart: a date string, a day-of-week number, a
 * MinMaxBean line and a current-month flag that starts true.
 */
package com.dorrebex.mh.service.entity;

/**
 * 描述：月总体趋势上周、月的各数值的最大值最小值对象定义
 */
public class MinMaxChartBean {

    private String date;
    private int day_week;
    private MinMaxBean line;
    private boolean isCurrMonth = true; // 非当前月份（为了透明度显示月界面）

    public String getDate() {
        return date;
    }

    /**
     * Returns the date from index 8 on, so a ten-character date yields its last two characters; a
     * null date throws NullPointerException, and one shorter than eight characters throws
     * StringIndexOutOfBoundsException.
     */
    public String getDay() {
        return date.substring(8);
    }

    public int getDay_week() {
        return day_week;
    }

    public boolean isCurrMonth() {
        return isCurrMonth;
    }

    public void setCurrMonth(boolean currMonth) {
        isCurrMonth = currMonth;
    }

    public MinMaxBean getLine() {
        return line;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDay_week(int day_week) {
        this.day_week = day_week;
    }

    public void setLine(MinMaxBean line) {
        this.line = line;
    }

    @Override
    public String toString() {
        return "MinMaxChartBean{" +
                "date='" + date + '\'' +
                ", day_week=" + day_week +
                ", line=" + line +
                '}';
    }
}
