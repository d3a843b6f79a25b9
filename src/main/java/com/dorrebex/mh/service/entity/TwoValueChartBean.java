/*
 * Holds one chart point: a date string, two int values and a current-month flag. -1 in a value
 * marks it as empty, and a new bean starts flagged as in the current month with both values empty.
 */
package com.dorrebex.mh.service.entity;

public class TwoValueChartBean {

    private String date;
    private boolean isCurrMonth;
    private int leftValue = -1;
    private int rightValue = -1;

    public TwoValueChartBean() {
        isCurrMonth = true;
    }


    public String getDate() {
        return date;
    }

    /**
     * Returns every character from index 8 on, so a date laid out as yyyy-MM-dd yields its dd
     * part. A null date throws NullPointerException, and one shorter than 8 characters throws
     * StringIndexOutOfBoundsException.
     */
    public String getDay() {
        return date.substring(8);
    }

    public int getLeftValue() {
        return leftValue;
    }

    public int getRightValue() {
        return rightValue;
    }

    public boolean isCurrMonth() {
        return isCurrMonth;
    }

    /**
     * True only while both values are still -1; setting either one makes it false.
     */
    public boolean isNull() {
        return leftValue == -1 && rightValue == -1;
    }

    public void setCurrMonth(boolean currMonth) {
        isCurrMonth = currMonth;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLeftValue(int leftValue) {
        this.leftValue = leftValue;
    }

    public void setRightValue(int rightValue) {
        this.rightValue = rightValue;
    }

    @Override
    public String toString() {
        return "TwoValueChartBean{" +
                "date='" + date + '\'' +
                ", leftValue=" + leftValue +
                ", rightValue=" + rightValue +
                '}';
    }
}
