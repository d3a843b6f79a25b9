/*
 * Data holder pairing one time-of-day string with an int value, with getters, setters and
 * toString.
 */
package com.dorrebex.mh.service.entity;

/**
 * 描述：某一时间点（"HH:mm"）的数值
 */
public class TimeValueBean {

    private String time;
    /**
     * value defaults to 0, so an unset bean looks the same as a real zero value.
     */
    private int value;

    public String getTime() {
        return time;
    }

    public int getValue() {
        return value;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "TimeValueBean{" +
                "time='" + time + '\'' +
                ", value=" + value +
                '}';
    }
}
