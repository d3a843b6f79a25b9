/*
 * Mutable holder for body movement figures: a body-move count and text, a position-change count
 * with rank and text, separate TimeValueBean lists for moves and position changes, and one
 * SleepFragmentBean. Getters and setters pass values through unchanged. Nothing links the counts
 * to the sizes of their fragment lists.
 */
package com.dorrebex.mh.service.entity;

import java.util.List;

/**
 * body_ssign.move 身体体征 体动_体位翻转
 */
public class BodySignMoveBean {
    /**
     * The counts are primitive ints that read 0 until set, so an absent count and a real zero look
     * the same.
     */
    private int body_move;//体动 次数
    private String body_move_tend;//体动 描述
    private int body_revolve;//体位变换 次数
    private String body_revolve_rank;// 体位变换次数评级
    private String body_revolve_tend;//体位变换 描述
    /**
     * Moves and position changes each have their own list, and each list stays null until its own
     * setter runs.
     */
    private List<TimeValueBean> fragment_move;
    private List<TimeValueBean> fragment_revolve;

    private SleepFragmentBean sleep_data;

    public int getBody_move() {
        return body_move;
    }

    public String getBody_move_tend() {
        return body_move_tend;
    }

    public int getBody_revolve() {
        return body_revolve;
    }

    public String getBody_revolve_rank() {
        return body_revolve_rank;
    }

    public String getBody_revolve_tend() {
        return body_revolve_tend;
    }

    public List<TimeValueBean> getFragment_move() {
        return fragment_move;
    }

    public List<TimeValueBean> getFragment_revolve() {
        return fragment_revolve;
    }

    public SleepFragmentBean getSleep_data() {
        return sleep_data;
    }

    public void setBody_move(int body_move) {
        this.body_move = body_move;
    }

    public void setBody_move_tend(String body_move_tend) {
        this.body_move_tend = body_move_tend;
    }

    public void setBody_revolve(int body_revolve) {
        this.body_revolve = body_revolve;
    }

    public void setBody_revolve_rank(String body_revolve_rank) {
        this.body_revolve_rank = body_revolve_rank;
    }

    public void setBody_revolve_tend(String body_revolve_tend) {
        this.body_revolve_tend = body_revolve_tend;
    }

    public void setFragment_move(List<TimeValueBean> fragment_move) {
        this.fragment_move = fragment_move;
    }

    public void setFragment_revolve(List<TimeValueBean> fragment_revolve) {
        this.fragment_revolve = fragment_revolve;
    }

    public void setSleep_data(SleepFragmentBean sleep_data) {
        this.sleep_data = sleep_data;
    }

    /**
     * Prints fields in a different order from their declaration, with the revolve text before its
     * rank, and shows nested lists and sleep data through their own toString.
     */
    @Override
    public String toString() {
        return "BodySignMoveBean{" +
                "body_move=" + body_move +
                ", body_move_tend='" + body_move_tend + '\'' +
                ", body_revolve=" + body_revolve +
                ", body_revolve_tend='" + body_revolve_tend + '\'' +
                ", body_revolve_rank='" + body_revolve_rank + '\'' +
                ", fragment_move=" + fragment_move +
                ", fragment_revolve=" + fragment_revolve +
                ", sleep_data=" + sleep_data +
                '}';
    }
}
