/*
 * Mutable holder for one day's sleep-cycle breakdown: a SleepFragmentBean chart plus four
 * DurationPercentBean entries, each set and read through plain accessors with no checks between
 * them. Every reference field starts null, and the getters hand back the stored object itself, so
 * a caller that changes a returned DurationPercentBean changes this bean's state too.
 */
package com.dorrebex.mh.service.entity;

@SuppressWarnings("unused")
public class DaySleepCycleBean {

    private SleepFragmentBean duration_chart;
    private DurationPercentBean deep;
    private DurationPercentBean light;
    private DurationPercentBean rem;
    private DurationPercentBean awake;

    public DurationPercentBean getAwake() {
        return awake;
    }

    public DurationPercentBean getDeep() {
        return deep;
    }

    public SleepFragmentBean getDuration_chart() {
        return duration_chart;
    }

    public DurationPercentBean getLight() {
        return light;
    }

    public DurationPercentBean getRem() {
        return rem;
    }

    public void setAwake(DurationPercentBean awake) {
        this.awake = awake;
    }

    public void setDeep(DurationPercentBean deep) {
        this.deep = deep;
    }

    public void setDuration_chart(SleepFragmentBean duration_chart) {
        this.duration_chart = duration_chart;
    }

    public void setLight(DurationPercentBean light) {
        this.light = light;
    }

    public void setRem(DurationPercentBean rem) {
        this.rem = rem;
    }

    /**
     * Each part is appended by string concatenation, so unset parts print as null instead of
     * throwing.
     */
    @Override
    public String toString() {
        return "DaySleepCycleBean{" +
                "duration_chart=" + duration_chart +
                ", deep=" + deep +
                ", light=" + light +
                ", rem=" + rem +
                ", awake=" + awake +
                '}';
    }
}
