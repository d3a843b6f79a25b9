/*
 * Holds snoring and intervention counts for a run of days: two whole-number averages plus a list
 * of per-day entries, each with a date label, a day_week number and that day's two counts. Values
 * are only stored and returned. Nothing here derives the averages from the list, so after separate
 * setter calls they can disagree. The nested entry type is static, so it can be created without an
 * outer instance.
 */
package com.dorrebex.mh.service.entity;

import java.util.List;

/**
 * @功能描述 : 打鼾和睡姿信息
 */
public class SnoreResultBean {

    /**
     * intervention_num_avg : 18
     * snore_num_avg : 3
     * chart_data : [{"date":"04-23","day_week":1,"snore_num":16,"intervention_num":10},{"date":"04-24","day_week":2,"snore_num":1,"intervention_num":22},{"date":"04-25","day_week":3,"snore_num":9,"intervention_num":2},{"date":"04-26","day_week":4,"snore_num":7,"intervention_num":20},{"date":"04-27","day_week":5,"snore_num":3,"intervention_num":26},{"date":"04-28","day_week":6,"snore_num":7,"intervention_num":22},{"date":"04-29","day_week":0,"snore_num":15,"intervention_num":12}]
     */

    private int intervention_num_avg;
    private int snore_num_avg;
    /**
     * Stored and returned by reference, not copied, so changing the list obtained from
     * getChart_data changes this bean's data too. A null passed to setChart_data comes back as
     * null.
     */
    private List<SnoreInterruptBean> chart_data;


    public List<SnoreInterruptBean> getChart_data() {
        return chart_data;
    }

    public int getIntervention_num_avg() {
        return intervention_num_avg;
    }

    public int getSnore_num_avg() {
        return snore_num_avg;
    }


    public void setChart_data(List<SnoreInterruptBean> chart_data) {
        this.chart_data = chart_data;
    }

    public void setIntervention_num_avg(int intervention_num_avg) {
        this.intervention_num_avg = intervention_num_avg;
    }

    public void setSnore_num_avg(int snore_num_avg) {
        this.snore_num_avg = snore_num_avg;
    }

    /**
     * Unlike the outer class, this entry overrides toString. Logging a list of entries shows each
     * field, while logging the outer bean shows only the default Object text.
     */
    public static class SnoreInterruptBean {
        /**
         * date : 04-23
         * day_week : 1
         * snore_num : 16
         * intervention_num : 10
         */

        private String date;
        private int day_week;
        private int snore_num;
        private int intervention_num;


        public String getDate() {
            return date;
        }

        public int getDay_week() {
            return day_week;
        }

        public int getIntervention_num() {
            return intervention_num;
        }

        public int getSnore_num() {
            return snore_num;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDay_week(int day_week) {
            this.day_week = day_week;
        }

        public void setIntervention_num(int intervention_num) {
            this.intervention_num = intervention_num;
        }

        public void setSnore_num(int snore_num) {
            this.snore_num = snore_num;
        }

        @Override
        public String toString() {
            return "SnoreInterruptBean{" +
                    "date='" + date + '\'' +
                    ", day_week=" + day_week +
                    ", snore_num=" + snore_num +
                    ", intervention_num=" + intervention_num +
                    '}';
        }


    }


}
