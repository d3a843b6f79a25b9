/*
 * Holds a dated evaluation whose score starts at -1 so isNull can report that none was set.
 */
package com.dorrebex.mh.service.entity;

@SuppressWarnings("unused")
public class EvaluateBean {
    private String date;
    private int day_week;
    // -1 until a score is set
    private int score = -1;

    public String getDate() {
        return date;
    }

    // Everything from index 8 of the date string on
    public String getDay() {
        // Throws NullPointerException while date is unset and StringIndexOutOfBoundsException when
        // it has fewer than 8 characters; an 8-character date gives an empty string.
        return date.substring(8);
    }

    public int getDay_week() {
        return day_week;
    }

    public int getScore() {
        return score;
    }

    /**
     * True only while score equals -1, so a call to setScore(-1) makes a scored entry read as
     * empty again.
     */
    public boolean isNull() {
        return score == -1;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDay_week(int day_week) {
        this.day_week = day_week;
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public String toString() {
        return "EvaluateBean{" +
                "date='" + date + '\'' +
                ", day_week=" + day_week +
                ", score=" + score +
                '}';
    }
}
