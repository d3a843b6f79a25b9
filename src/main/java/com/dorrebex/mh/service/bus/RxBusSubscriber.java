package com.dorrebex.mh.service.bus;

import com.google.a.a.a.a.a.a_2;

import io.reactivex.c.d;

abstract public class RxBusSubscriber<T> implements d<T> {

    protected abstract void onEvent(T t);

    @Override
    public void accept(T t) {
        try {
            onEvent(t);
        } catch (Exception e) {
            a_2.a(e);
        }
    }
}
