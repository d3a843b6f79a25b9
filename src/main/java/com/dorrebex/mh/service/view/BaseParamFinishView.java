package com.dorrebex.mh.service.view;

/**
 * A single-param error view that is also told when the request finishes.
 */
public interface BaseParamFinishView<T> extends BaseParamErrorView<T> {
    void onFinish();
}
