/*
 * Carries a sleep-cycle reply as public fields: an error string beside a nested Data payload with
 * the same five parts as DaySleepCycleBean, read and written directly with no accessors.
 */
package com.dorrebex.mh.service.entity;

public class DaySleepCycleResult {

    /**
     * The outer class has no toString, so printing a result shows only Object's default form;
     * print data to see the parts.
     */
    public String error;
    public Data data;

    public static class Data {
        public SleepFragmentBean duration_chart;
        public DurationPercentBean deep;
        public DurationPercentBean light;
        public DurationPercentBean rem;
        public DurationPercentBean awake;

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
}
