package com.dorrebex.mh.service.view;

/**
 * A single-param view that also receives a failure message.
 */
public interface BaseParamErrorView<T> extends BaseParamView<T> {
    void onErrorMsg(String msg);
}
