/*
 * Holds a user's sleep-tour status: user id, an integer type, a day count and a finished flag,
 * each set and read directly with no checks.
 */
package com.dorrebex.mh.service.entity;

public class SleepTourismStatusBean {

    private int user_id;    //用户id
    /**
     * Plain int with no named values defined here; an unset bean reads 0.
     */
    private int type;
    private int days;   //游览时间
    private boolean is_finish;   //游览是否结束

    public int getDays() {
        return days;
    }

    public int getType() {
        return type;
    }

    public int getUser_id() {
        return user_id;
    }

    public boolean isIs_finish() {
        return is_finish;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setIs_finish(boolean is_finish) {
        this.is_finish = is_finish;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
