/*
 * One day of the sleep-length chart: date string, weekday number, a list of StartEndBean spans and
 * a current-month flag that starts true.
 */
package com.dorrebex.mh.service.entity;

import java.util.List;

/**
 * 描述：睡眠时长 对UI返回的对象模型定义
 */
public class SleepTimeChartBean {

    private String date;
    private int day_week;
    /**
     * A list rather than one span, so a single day can carry several StartEndBean entries.
     */
    private List<StartEndBean> line;
    private boolean isCurrMonth = true; // 非当前月份（为了透明度显示月界面）

    public String getDate() {
        return date;
    }

    /**
     * Index-8 slice of the date; a null date, or one shorter than eight characters, throws.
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

    public List<StartEndBean> getLine() {
        return line;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDay_week(int day_week) {
        this.day_week = day_week;
    }

    public void setLine(List<StartEndBean> line) {
        this.line = line;
    }

    @Override
    public String toString() {
        return "SleepTimeChartBean{" +
                "date='" + date + '\'' +
                ", day_week=" + day_week +
                ", line=" + line +
                '}';
    }
}
