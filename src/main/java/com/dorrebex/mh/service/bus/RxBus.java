package com.dorrebex.mh.service.bus;

import io.reactivex.e_2;
import io.reactivex.h.a_2;
import io.reactivex.h.c_2;

import java.util.concurrent.TimeUnit;

/**
 * RxJava & RxAndroid 实现的 RxBus 事件发送订阅者
 */

public class RxBus {

    private final c_2<Object> bus;
    private static volatile RxBus defaultInstance;

    private RxBus() {
        this.bus = a_2.g().i();
    }

    public static RxBus get() {
        if (RxBus.defaultInstance == null) {
            synchronized (RxBus.class) {
                if (RxBus.defaultInstance == null)
                    RxBus.defaultInstance = new RxBus();
            }
        }
        return RxBus.defaultInstance;
    }

    public <T> e_2<T> change(Class<T> eventType) {

        return this.change(eventType, false);
    }

    public <T> e_2<T> change(Class<T> eventType, boolean delay) {
        e_2<Object> sub = delay ? this.bus.d(1L, TimeUnit.SECONDS) : this.bus;
        return sub.b(eventType).b(io.reactivex.g.a_2.c()).a(io.reactivex.android.b.a_2.a());
    }

    public boolean hasObservers() {
        return this.bus.h();
    }

    public void post(Object o) {
        this.bus.onNext(o);
    }

    public void reset() {
        defaultInstance = null;
    }

    public <T> e_2<T> toObservable(Class<T> eventType) {
        return this.bus.b(eventType);
    }
}
