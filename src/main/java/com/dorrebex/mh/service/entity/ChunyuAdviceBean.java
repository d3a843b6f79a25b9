/*
 * Holds ten text values, one per sleep measure named by its field, such as asleep, deep, light,
 * rem, score and sleep length, each with a plain getter and setter. Every field is a String,
 * including score and the averages, so any numeric use needs parsing by the caller. Each field
 * reads null until set. There is no toString override, so logging shows only the class name and
 * hash code.
 */
package com.dorrebex.mh.service.entity;

public class ChunyuAdviceBean {
    private String asleep;
    private String body_move;
    private String breath_avg;
    private String deep;
    private String heart_avg;
    private String light;
    private String rem;
    private String score;
    private String sleep_len;
    private String snore_intervention;

    public String getAsleep() {
        return this.asleep;
    }

    public String getBody_move() {
        return this.body_move;
    }

    public String getBreath_avg() {
        return this.breath_avg;
    }

    public String getDeep() {
        return this.deep;
    }

    public String getHeart_avg() {
        return this.heart_avg;
    }

    public String getLight() {
        return this.light;
    }

    public String getRem() {
        return this.rem;
    }

    /**
     * Returned as stored text; nothing here checks that it holds a number.
     */
    public String getScore() {
        return this.score;
    }

    public String getSleep_len() {
        return this.sleep_len;
    }

    public String getSnore_intervention() {
        return this.snore_intervention;
    }

    public void setAsleep(String asleep) {
        this.asleep = asleep;
    }

    public void setBody_move(String body_move) {
        this.body_move = body_move;
    }

    public void setBreath_avg(String breath_avg) {
        this.breath_avg = breath_avg;
    }

    public void setDeep(String deep) {
        this.deep = deep;
    }

    public void setHeart_avg(String heart_avg) {
        this.heart_avg = heart_avg;
    }

    public void setLight(String light) {
        this.light = light;
    }

    public void setRem(String rem) {
        this.rem = rem;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSleep_len(String sleep_len) {
        this.sleep_len = sleep_len;
    }

    public void setSnore_intervention(String snore_intervention) {
        this.snore_intervention = snore_intervention;
    }
}
