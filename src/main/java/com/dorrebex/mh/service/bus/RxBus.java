/*
 * Process-wide event bus: post pushes any object into one serialized PublishSubject, and
 * subscribers select events by class through change or toObservable. Nothing is replayed, so only
 * subscribers already attached receive a post.
 */
package com.dorrebex.mh.service.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.concurrent.TimeUnit;

/**
 * RxJava & RxAndroid 实现的 RxBus 事件发送订阅者
 */

public class RxBus {

    private final Subject<Object> bus;
    private static volatile RxBus defaultInstance;

    private RxBus() {
        this.bus = PublishSubject.create().toSerialized();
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

    public <T> Observable<T> change(Class<T> eventType) {

        return this.change(eventType, false);
    }

    public <T> Observable<T> change(Class<T> eventType, boolean delay) {
        // When delay is true, each event reaches subscribers one second after it was posted; in
        // both cases delivery happens on the Android main thread.
        Observable<Object> sub = delay ? this.bus.delay(1L, TimeUnit.SECONDS) : this.bus;
        return sub.ofType(eventType).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public boolean hasObservers() {
        return this.bus.hasObservers();
    }

    public void post(Object o) {
        this.bus.onNext(o);
    }

    public void reset() {
        // Clears only the static reference: the next get builds a new bus, and existing
        // subscribers stay attached to the old one.
        defaultInstance = null;
    }

    /**
     * Unlike change, this applies no schedulers, so handlers run on the thread that called post.
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        return this.bus.ofType(eventType);
    }
}
