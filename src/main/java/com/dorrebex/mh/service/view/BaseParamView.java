package com.dorrebex.mh.service.view;

/**
 * A view that supplies one request parameter of any type.
 */
public interface BaseParamView<T> extends BaseView<T> {
    Object getParam();
}
