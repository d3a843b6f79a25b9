/*
 * Holds one day's snore figures: two counts, a TimeValueBean series, two lists of Intervention
 * times and a SleepFragmentBean, all set and read through plain accessors. The counts and the
 * lists are stored apart, so nothing here keeps snore_num or intervention_num equal to any list
 * size. Unset lists stay null, and the int counts start at 0, so an absent count reads the same as
 * a real zero.
 */
package com.dorrebex.mh.service.entity;

import java.util.List;

@SuppressWarnings("unused")
public class DaySnoreCycleResult {

    private int snore_num;
    private int intervention_num;
    private List<TimeValueBean> fragment;
    private List<Intervention> intervention;
    private List<Intervention> intervention_fail;
    private SleepFragmentBean sleep_data;

    public List<TimeValueBean> getFragment() {
        return fragment;
    }

    public List<Intervention> getIntervention() {
        return intervention;
    }

    public List<Intervention> getIntervention_fail() {
        return intervention_fail;
    }

    public int getIntervention_num() {
        return intervention_num;
    }

    public SleepFragmentBean getSleep_data() {
        return sleep_data;
    }

    public int getSnore_num() {
        return snore_num;
    }

    public void setFragment(List<TimeValueBean> fragment) {
        this.fragment = fragment;
    }

    public void setIntervention(List<Intervention> intervention) {
        this.intervention = intervention;
    }

    public void setIntervention_fail(List<Intervention> intervention_fail) {
        this.intervention_fail = intervention_fail;
    }

    public void setIntervention_num(int intervention_num) {
        this.intervention_num = intervention_num;
    }

    public void setSleep_data(SleepFragmentBean sleep_data) {
        this.sleep_data = sleep_data;
    }

    public void setSnore_num(int snore_num) {
        this.snore_num = snore_num;
    }

    /**
     * Intervention has no toString of its own, so the two intervention lists print as default
     * Object forms, not as their time strings.
     */
    @Override
    public String toString() {
        return "DaySnoreCycleResult{" +
                "snore_num=" + snore_num +
                ", intervention_num=" + intervention_num +
                ", fragment=" + fragment +
                ", intervention=" + intervention +
                ", intervention_fail=" + intervention_fail +
                ", sleep_data=" + sleep_data +
                '}';
    }


    /**
     * Static nested, so it can be built without a DaySnoreCycleResult; time is kept as a raw
     * String and never parsed here.
     */
    public static class Intervention {

        private String time;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
