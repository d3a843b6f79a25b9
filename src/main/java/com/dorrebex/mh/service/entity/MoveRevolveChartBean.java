/*
 * Top-level movement result for the UI: integer averages for body movement and position change
 * plus the per-day MoveRevolveBean list. The averages are stored as given and not computed from
 * the list here, so they can differ from it if set separately.
 */
package com.dorrebex.mh.service.entity;

import java.util.List;

/**
 * 描述：返回给UI的体动、体位变化的完整对象
 */
public class MoveRevolveChartBean {

    private int body_move_avg;
    private int body_revolve_avg;
    /**
     * Entries whose two counts are both -1 report true from MoveRevolveBean.isNull.
     */
    private List<MoveRevolveBean> chart_data;

    public int getBody_move_avg() {
        return body_move_avg;
    }

    public int getBody_revolve_avg() {
        return body_revolve_avg;
    }

    public List<MoveRevolveBean> getChart_data() {
        return chart_data;
    }

    public void setBody_move_avg(int body_move_avg) {
        this.body_move_avg = body_move_avg;
    }

    public void setBody_revolve_avg(int body_revolve_avg) {
        this.body_revolve_avg = body_revolve_avg;
    }

    public void setChart_data(List<MoveRevolveBean> chart_data) {
        this.chart_data = chart_data;
    }

    @Override
    public String toString() {
        return "MoveRevolveChartBean{" +
                "body_move_avg=" + body_move_avg +
                ", body_revolve_avg=" + body_revolve_avg +
                ", chart_data=" + chart_data +
                '}';
    }

}
