/*
 * Holds six sleep measures for a radar chart, rem, deep, leave, fall_in_sleep, sleep_length and
 * snore_count, with a check for whether each one holds the -1 marker.
 */
package com.dorrebex.mh.service.entity;

public class RadarBean {

    private int rem;
    private int deep;
    private int leave;
    private int fall_in_sleep;
    private int sleep_length;
    /**
     * Boxed Integer, unlike the other five, so it can be null, and unboxing a null value from
     * getSnore_count throws NullPointerException.
     */
    private Integer snore_count;


    public int getDeep() {
        return deep;
    }

    public int getFall_in_sleep() {
        return fall_in_sleep;
    }

    public int getLeave() {
        return leave;
    }

    public int getRem() {
        return rem;
    }

    public int getSleep_length() {
        return sleep_length;
    }

    public Integer getSnore_count() {
        return snore_count;
    }

    /**
     * True only if all six are -1; the null test before comparing snore_count stops unboxing from
     * throwing, and a null snore_count gives false even when the other five are -1.
     */
    public boolean isNull(){
        if (rem==-1&&deep==-1&&leave==-1&&fall_in_sleep==-1&&sleep_length==-1&&
                (snore_count!=null&&-1==snore_count))
            return true;

        return false;
    }

    public void setDeep(int deep) {
        this.deep = deep;
    }

    public void setFall_in_sleep(int fall_in_sleep) {
        this.fall_in_sleep = fall_in_sleep;
    }

    public void setLeave(int leave) {
        this.leave = leave;
    }

    public void setRem(int rem) {
        this.rem = rem;
    }

    public void setSleep_length(int sleep_length) {
        this.sleep_length = sleep_length;
    }

    public void setSnore_count(Integer snore_count) {
        this.snore_count = snore_count;
    }

    /**
     * The printed form lists five fields and leaves out snore_count.
     */
    @Override
    public String toString() {
        return "RadarBean{" +
                "rem=" + rem +
                ", deep=" + deep +
                ", leave=" + leave +
                ", fall_in_sleep=" + fall_in_sleep +
                ", sleep_length=" + sleep_length +
                '}';
    }
}
