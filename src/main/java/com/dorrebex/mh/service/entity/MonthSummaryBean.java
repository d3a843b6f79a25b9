/*
 * Holds a month's sleep-score summary: the best date as a string, overall, weekday and weekend
 * average scores, and a list of DayScoreBean entries for the chart. Each field is plain get and
 * set with nothing derived, so any averaging or choice of best date happens before the setters are
 * called.
 */
package com.dorrebex.mh.service.entity;

import java.util.List;

public class MonthSummaryBean {

    private String best_date;
    private int score_avg;
    private int score_weekday;
    private int score_weekend;
    /**
     * The getter returns this same list object, so a caller that edits it changes this bean's
     * data; it stays null until set.
     */
    private List<DayScoreBean> chart_data;

    public String getBest_date() {
        return best_date;
    }

    public List<DayScoreBean> getChart_data() {

        return chart_data;
    }

    public int getScore_avg() {
        return score_avg;
    }

    public int getScore_weekday() {
        return score_weekday;
    }

    public int getScore_weekend() {
        return score_weekend;
    }

    public void setBest_date(String best_date) {
        this.best_date = best_date;
    }

    public void setChart_data(List<DayScoreBean> chart_data) {
        this.chart_data = chart_data;
    }

    public void setScore_avg(int score_avg) {
        this.score_avg = score_avg;
    }

    public void setScore_weekday(int score_weekday) {
        this.score_weekday = score_weekday;
    }

    public void setScore_weekend(int score_weekend) {
        this.score_weekend = score_weekend;
    }

    @Override
    public String toString() {
        return "MonthSummaryBean{" +
                "best_date='" + best_date + '\'' +
                ", score_avg=" + score_avg +
                ", score_weekday=" + score_weekday +
                ", score_weekend=" + score_weekend +
                ", chart_data=" + chart_data +
                '}';
    }

}
