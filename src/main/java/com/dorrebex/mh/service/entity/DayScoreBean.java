/*
 * Per-day calendar cell: a date string, a score that defaults to -1, and weekend, current-month
 * and best-score flags. getDay derives the day of the month from the date string.
 */
package com.dorrebex.mh.service.entity;

public class DayScoreBean {
    private String date;//yyyy-MM-dd
    /**
     * -1 marks a day that has no score yet, which keeps it apart from a real score of 0.
     */
    private int score = -1;// 睡眠得分
    private boolean isWeekend = false;// 是否周末
    private boolean isCurrMonth = true;// 是否当前月
    private boolean isBestScore = false;// 是否最高分

    public String getDate() {
        return this.date;
    }

    public int getDay() {
        // Parses from index 8, the day part of yyyy-MM-dd, so a date ending in "-07" gives 7; a
        // null or shorter date throws.
        return Integer.parseInt(this.date.substring(8));
    }

    public int getScore() {
        return this.score;
    }

    public boolean isBestScore() {
        return this.isBestScore;
    }

    public boolean isCurrMonth() {
        return this.isCurrMonth;
    }

    public boolean isWeekend() {
        return this.isWeekend;
    }

    public void setBestScore(boolean bestScore) {
        this.isBestScore = bestScore;
    }

    public void setCurrMonth(boolean currMonth) {
        this.isCurrMonth = currMonth;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setWeekend(boolean weekend) {
        this.isWeekend = weekend;
    }

    public String toString() {
        return "DayScoreBean{date='" + this.date + '\'' + ", score=" + this.score + ", isWeekend=" + this.isWeekend + ", isCurrMonth=" + this.isCurrMonth + ", isBestScore=" + this.isBestScore + '}';
    }
}
