/*
 * Holds one named sign reading from a nightly report: its name, an integer value and two strings
 * for trend and rank. The class computes nothing, so tend and rank are kept exactly as supplied.
 */
package com.dorrebex.mh.service.entity;

/**
 * SignEnvironmentBean--描述：每晚的数据的报告， 各种体征的数据的解析
 */
public class SignEnvironmentBean {

    private String name;
    /**
     * Whole-number value; an unset bean reads 0 here while the three string fields read null.
     */
    private int value;
    private String tend;
    private String rank;

    public String getName() {
        return name;
    }

    public String getRank() {
        return rank;
    }

    public String getTend() {
        return tend;
    }

    public int getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setTend(String tend) {
        this.tend = tend;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "SignEnvironmentBean{" +
                "name='" + name + '\'' +
                ", value=" + value +
                ", tend='" + tend + '\'' +
                ", rank='" + rank + '\'' +
                '}';
    }
}
