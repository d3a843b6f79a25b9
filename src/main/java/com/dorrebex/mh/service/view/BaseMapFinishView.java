package com.dorrebex.mh.service.view;

/**
 * A map-params error view that is also told when the request finishes.
 */
public interface BaseMapFinishView<T> extends BaseMapErrorView<T> {
    void onFinish();
}
