/*
 * Data holder for one time span, given as start and end strings, plus an int status, with getters,
 * setters and a toString listing all three.
 */
package com.dorrebex.mh.service.entity;

/**
 * 描述：一段时间（开始、结束 "HH:mm"）及其状态
 */
public class StartEndStateBean {

    /**
     * Times are stored as given; neither the "HH:mm" format nor a start-before-end order is
     * checked.
     */
    private String start;
    private String end;
    private int status;

    public String getEnd() {
        return end;
    }

    public String getStart() {
        return start;
    }

    public int getStatus() {
        return status;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "StartEndStateBean{" +
                "start='" + start + '\'' +
                ", end='" + end + '\'' +
                ", status=" + status +
                '}';
    }
}
