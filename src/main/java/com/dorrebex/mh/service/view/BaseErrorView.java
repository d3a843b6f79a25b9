package com.dorrebex.mh.service.view;

/**
 * A view that also receives a failure message.
 */
public interface BaseErrorView<T> extends BaseView<T> {
    void onErrorMsg(String msg);
}
