/*
 * Holds the summary figures of the sleep-aid tour: phase days, snore count and score, a phase1
 * score and snore count, an intervention number and four all_sleep totals. Each field is an int
 * with a plain getter and setter, so nothing is derived or checked here. The class is Serializable
 * and declares no serialVersionUID, so Java computes one from the class shape; adding, removing or
 * retyping a field changes it, and bytes written under the old shape then fail to read back with
 * InvalidClassException.
 */
package com.dorrebex.mh.service.entity;

import java.io.Serializable;

/**
 * 描述：助眠游数据的定义
 */
public class SleepTourismSummaryBean implements Serializable{
    /**
     * All fields are primitive ints, so an unset value reads as 0 and cannot be told apart from a
     * real zero.
     */
    private int phase_days;
    private int snore_count;
    private int score;

    private int intervention_num;
    private int phase1_score;
    private int phase1_snore_count;
    /**
     * These all_sleep totals are ints; a sum past 2147483647 wraps to a negative number rather
     * than failing.
     */
    private int all_sleep_duration_time;
    private int all_sleep_snore_count;
    private int all_sleep_stop_snore;
    private int all_sleep_num;


    public int getAll_sleep_duration_time() {
        return all_sleep_duration_time;
    }

    public int getAll_sleep_num() {
        return all_sleep_num;
    }

    public int getAll_sleep_snore_count() {
        return all_sleep_snore_count;
    }

    public int getAll_sleep_stop_snore() {
        return all_sleep_stop_snore;
    }

    public int getIntervention_num() {
        return intervention_num;
    }

    public int getPhase1_score() {
        return phase1_score;
    }

    public int getPhase1_snore_count() {
        return phase1_snore_count;
    }

    public int getPhase_days() {
        return phase_days;
    }

    public int getScore() {
        return score;
    }

    public int getSnore_count() {
        return snore_count;
    }

    public void setAll_sleep_duration_time(int all_sleep_duration_time) {
        this.all_sleep_duration_time = all_sleep_duration_time;
    }

    public void setAll_sleep_num(int all_sleep_num) {
        this.all_sleep_num = all_sleep_num;
    }

    public void setAll_sleep_snore_count(int all_sleep_snore_count) {
        this.all_sleep_snore_count = all_sleep_snore_count;
    }

    public void setAll_sleep_stop_snore(int all_sleep_stop_snore) {
        this.all_sleep_stop_snore = all_sleep_stop_snore;
    }

    public void setIntervention_num(int intervention_num) {
        this.intervention_num = intervention_num;
    }

    public void setPhase1_score(int phase1_score) {
        this.phase1_score = phase1_score;
    }

    public void setPhase1_snore_count(int phase1_snore_count) {
        this.phase1_snore_count = phase1_snore_count;
    }

    public void setPhase_days(int phase_days) {
        this.phase_days = phase_days;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSnore_count(int snore_count) {
        this.snore_count = snore_count;
    }



    /**
     * Prints all ten fields in declaration order.
     */
    @Override
    public String toString() {
        return "SleepTourismSummaryBean{" +
                "phase_days=" + phase_days +
                ", snore_count=" + snore_count +
                ", score=" + score +
                ", intervention_num=" + intervention_num +
                ", phase1_score=" + phase1_score +
                ", phase1_snore_count=" + phase1_snore_count +
                ", all_sleep_duration_time=" + all_sleep_duration_time +
                ", all_sleep_snore_count=" + all_sleep_snore_count +
                ", all_sleep_stop_snore=" + all_sleep_stop_snore +
                ", all_sleep_num=" + all_sleep_num +
                '}';
    }
}
