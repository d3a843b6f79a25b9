/*
 * Holds a month view of sleep-talk and snoring durations: two whole-minute averages and a list of
 * ChartData entries, one per dated point. The per-point type is nested inside this class, so the
 * list and its element type travel together as one response shape.
 */
package com.dorrebex.mh.service.entity;

import java.util.List;

public class MonthRecordBean {

    /**
     * Stored as int, so these averages hold whole minutes only.
     */
    private int somniloquy_duration_avg_minute;
    private int snore_duration_avg_minute;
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
        return "MonthRecordBean{" +
                "somniloquy_duration_avg_minute=" + somniloquy_duration_avg_minute +
                ", snore_duration_avg_minute=" + snore_duration_avg_minute +
                ", chart_data=" + chart_data +
                '}';
    }

    /**
     * Inner (non-static) class, so by Java rules each ChartData is tied to an enclosing
     * MonthRecordBean; new ChartData() works only inside an instance method of the outer class,
     * and elsewhere needs outer.new ChartData().
     */
    public class ChartData {

        private String date;
        /**
         * Per-point sleep-talk minutes; the snoring field below has the same name as the outer
         * average, so inside ChartData that name means this point's value and the outer one needs
         * MonthRecordBean.this.
         */
        private int somniloquy_duration_minute;
        private int snore_duration_avg_minute;

        public String getDate() {
            return date;
        }

        public int getSnore_duration_avg_minute() {
            return snore_duration_avg_minute;
        }

        public int getSomniloquy_duration_minute() {
            return somniloquy_duration_minute;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setSnore_duration_avg_minute(int snore_duration_avg_minute) {
            this.snore_duration_avg_minute = snore_duration_avg_minute;
        }

        public void setSomniloquy_duration_minute(int somniloquy_duration_minute) {
            this.somniloquy_duration_minute = somniloquy_duration_minute;
        }

        @Override
        public String toString() {
            return "ChartData{" +
                    "date='" + date + '\'' +
                    ", somniloquy_duration_minute=" + somniloquy_duration_minute +
                    ", snore_duration_avg_minute=" + snore_duration_avg_minute +
                    '}';
        }
    }

}
