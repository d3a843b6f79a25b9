/*
 * Holds one day's body-movement count and position-change count with its date and weekday number,
 * plus a check for days that carry no counts.
 */
package com.dorrebex.mh.service.entity;

/**
 * 描述：体动、 变化次数
 */
public class MoveRevolveBean {

    private String date;
    private int day_week;
    private int move_times;
    private int revolve_times;

    public String getDate() {

        return date;
    }

    /**
     * Slices the date from index 8, so a ten-character date yields its last two characters, and a
     * null date throws.
     */
    public String getDay() {
        return date.substring(8);
    }

    public int getDay_week() {
        return day_week;
    }

    public int getMove_times() {
        return move_times;
    }

    public int getRevolve_times() {
        return revolve_times;
    }

    /**
     * True only when both counts are -1; move_times -1 with revolve_times 3 returns false, and a
     * fresh bean with both at 0 also returns false.
     */
    public boolean isNull() {
        if (move_times == -1 && revolve_times == -1)
            return true;
        return false;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDay_week(int day_week) {
        this.day_week = day_week;
    }

    public void setMove_times(int move_times) {
        this.move_times = move_times;
    }

    public void setRevolve_times(int revolve_times) {
        this.revolve_times = revolve_times;
    }

    @Override
    public String toString() {
        return "MoveRevolveBean{" +
                "date='" + date + '\'' +
                ", day_week=" + day_week +
                ", move_times=" + move_times +
                ", revolve_times=" + revolve_times +
                '}';
    }

}
