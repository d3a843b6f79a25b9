package com.dorrebex.mh.service.view;

/**
 * An error view that is also told when the request finishes.
 */
public interface BaseFinishView<T> extends BaseErrorView<T> {
    void onFinish();
}
