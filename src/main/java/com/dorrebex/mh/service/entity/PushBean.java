/*
 * Holds a push message: an action string, a nested params object carrying a function string, and
 * an integer timestamp.
 */
package com.dorrebex.mh.service.entity;

/**
 * 描述：推送的参数
 */

public class PushBean {

    private String action;
    private ParamsBean params;
    /**
     * A Java int tops out at 2147483647, so a seconds-based timestamp fits but a millisecond value
     * would overflow.
     */
    private int timestamp;

    public String getAction() {
        return action;
    }

    public ParamsBean getParams() {
        return params;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Static nested, so params can be built without an enclosing PushBean.
     */
    public static class ParamsBean {

        private String function;

        public String getFunction() {
            return function;
        }

        public void setFunction(String function) {
            this.function = function;
        }
    }
}
