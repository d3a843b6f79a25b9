package com.dorrebex.mh.service.view;

/**
 * A map-params view that also receives a failure message.
 */
public interface BaseMapErrorView<T> extends BaseMapView<T> {
    void onErrorMsg(String msg);
}
