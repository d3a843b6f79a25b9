/*
 * Wraps the sleep-continuity result for the UI as a single list of StartEndStateBean segments,
 * with no other fields.
 */
package com.dorrebex.mh.service.entity;

import java.util.List;

/**
 * 描述：睡眠连续性 返回给UI的对象
 */
public class SleepFragmentBean {

    private List<StartEndStateBean> fragment;

    public List<StartEndStateBean> getFragment() {
        return fragment;
    }

    public void setFragment(List<StartEndStateBean> fragment) {
        this.fragment = fragment;
    }

    @Override
    public String toString() {
        return "SleepFragmentBean{" +
                "fragment=" + fragment +
                '}';
    }
}
