package com.dorrebex.mh.service.view;

/**
 * The base result callback, receiving the loaded value.
 */
public interface BaseView<T> {
    void onSuccess(T t);
}
