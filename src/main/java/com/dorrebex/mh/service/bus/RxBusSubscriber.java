/*
 * Consumer base class whose accept runs onEvent and prints any Exception rather than rethrowing
 * it, so a failing handler does not end the subscription.
 */
package com.dorrebex.mh.service.bus;

import io.reactivex.functions.Consumer;

abstract public class RxBusSubscriber<T> implements Consumer<T> {

    protected abstract void onEvent(T t);

    @Override
    public void accept(T t) {
        try {
            onEvent(t);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
