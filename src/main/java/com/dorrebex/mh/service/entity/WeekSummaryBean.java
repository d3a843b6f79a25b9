/*
 * Holds sleep scores for a run of days: the best day as a date label and a day_week number,
 * averages for the whole span, weekdays and weekend, and a list of per-day EvaluateBean entries.
 * All values are stored as given, and nothing here computes one from another.
 */
package com.dorrebex.mh.service.entity;

import java.util.List;

/**
 * @功能描述 : 一周睡眠概括信息
 */
public class WeekSummaryBean {

    /**
     * best_date : 07-16
     * best_day_week : 1
     * score_avg : 73
     * score_weekday : 77
     * score_weekend : 73
     * chart_data : [{"date":"07-11","day_week":3,"score":51},{"date":"07-12","day_week":4,"score":81},{"date":"07-13","day_week":5,"score":67},{"date":"07-14","day_week":6,"score":62},{"date":"07-15","day_week":0,"score":66},{"date":"07-16","day_week":1,"score":89},{"date":"07-17","day_week":2,"score":86}]
     */

    private String best_date;
    /**
     * Set apart from best_date, so the two can disagree. Nothing here keeps them in step or checks
     * them against chart_data.
     */
    private int best_day_week;
    private int score_avg;
    /**
     * Three separate ints; score_avg is not derived from score_weekday and score_weekend here, so
     * setting one leaves the others unchanged.
     */
    private int score_weekday;
    private int score_weekend;
    private List<EvaluateBean> chart_data;


    public String getBest_date() {
        return best_date;
    }

    public int getBest_day_week() {
        return best_day_week;
    }

    public List<EvaluateBean> getChart_data() {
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

    public void setBest_day_week(int best_day_week) {
        this.best_day_week = best_day_week;
    }

    public void setChart_data(List<EvaluateBean> chart_data) {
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

    /**
     * Prints all six fields, with best_date inside quotes and the list through each EvaluateBean's
     * own toString.
     */
    @Override
    public String toString() {
        return "WeekSummaryBean{" +
                "best_date='" + best_date + '\'' +
                ", best_day_week=" + best_day_week +
                ", score_avg=" + score_avg +
                ", score_weekday=" + score_weekday +
                ", score_weekend=" + score_weekend +
                ", chart_data=" + chart_data +
                '}';
    }

}
