/*
 * Holds snoring and sleep-talking durations in minutes for a run of days: two int averages and a
 * list of per-day entries. The averages are stored as given, not computed from the list here. Each
 * entry is an inner (non-static) class, so creating one needs an outer instance, as record.new
 * ChartData().
 */
package com.dorrebex.mh.service.entity;

import java.util.List;

/**
 * @功能描述 : 一周打鼾和梦话的时间
 */
public class WeekRecordBean {

    /**
     * somniloquy_duration_avg_minute : 14
     * snore_duration_avg_minute : 6
     * chart_data : [{"date":"07-18","day_week":3,"somniloquy_duration_minute":0,"snore_duration_avg_minute":0},{"date":"07-19","day_week":4,"somniloquy_duration_minute":2,"snore_duration_avg_minute":4},{"date":"07-20","day_week":5,"somniloquy_duration_minute":2,"snore_duration_avg_minute":4},{"date":"07-21","day_week":6,"somniloquy_duration_minute":3,"snore_duration_avg_minute":5},{"date":"07-22","day_week":0,"somniloquy_duration_minute":14,"snore_duration_avg_minute":16},{"date":"07-23","day_week":1,"somniloquy_duration_minute":1,"snore_duration_avg_minute":2},{"date":"07-24","day_week":2,"somniloquy_duration_minute":1,"snore_duration_avg_minute":2}]
     */

    private int somniloquy_duration_avg_minute;
    private int snore_duration_avg_minute;
    /**
     * Shared by reference through getChart_data and setChart_data, so a caller editing that list
     * edits this bean. A null set here stays null.
     */
    private List<ChartData> chart_data;

    public List<ChartData> getChart_data() {
        return chart_data;
    }

    public int getSnore_duration_avg_minute() {
        return snore_duration_avg_minute;
    }

    public int getSomniloquy_duration_avg_minute() {
        return somniloquy_duration_avg_minute;
    }

    public void setChart_data(List<ChartData> chart_data) {
        this.chart_data = chart_data;
    }

    public void setSnore_duration_avg_minute(int snore_duration_avg_minute) {
        this.snore_duration_avg_minute = snore_duration_avg_minute;
    }

    public void setSomniloquy_duration_avg_minute(int somniloquy_duration_avg_minute) {
        this.somniloquy_duration_avg_minute = somniloquy_duration_avg_minute;
    }

    @Override
    public String toString() {
        return "WeekRecordBean{" +
                "somniloquy_duration_avg_minute=" + somniloquy_duration_avg_minute +
                ", snore_duration_avg_minute=" + snore_duration_avg_minute +
                ", chart_data=" + chart_data +
                '}';
    }


    /**
     * The per-day snoring field has the same name, snore_duration_avg_minute, as the outer
     * average, while the per-day sleep-talking field has no avg in its name. The two snoring
     * fields live in different objects and are set separately, so changing one never touches the
     * other.
     */
    public class ChartData {
        /**
         * date : 07-18
         * day_week : 3
         * somniloquy_duration_minute : 0
         * snore_duration_avg_minute : 0
         */

        private String date;
        private int day_week;
        private int somniloquy_duration_minute;
        private int snore_duration_avg_minute;

        public String getDate() {
            return date;
        }

        public int getDay_week() {
            return day_week;
        }

        /**
         * Returns this day's value, not the average held by the outer bean under the same name.
         */
        public int getSnore_duration_avg_minute() {
            return snore_duration_avg_minute;
        }

        public int getSomniloquy_duration_minute() {
            return somniloquy_duration_minute;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDay_week(int day_week) {
            this.day_week = day_week;
        }

        public void setSnore_duration_avg_minute(int snore_duration_avg_minute) {
            this.snore_duration_avg_minute = snore_duration_avg_minute;
        }

        public void setSomniloquy_duration_minute(int somniloquy_duration_minute) {
            this.somniloquy_duration_minute = somniloquy_duration_minute;
        }

        /**
         * Prints the date, day_week and both per-day durations. Printing the outer bean lists
         * every day through this method.
         */
        @Override
        public String toString() {
            return "ChartData{" +
                    "date='" + date + '\'' +
                    ", day_week=" + day_week +
                    ", somniloquy_duration_minute=" + somniloquy_duration_minute +
                    ", snore_duration_avg_minute=" + snore_duration_avg_minute +
                    '}';
        }
    }


}
