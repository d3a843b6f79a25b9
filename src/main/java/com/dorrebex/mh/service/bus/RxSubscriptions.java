/*
 * Static holder of one CompositeDisposable shared by the whole process, so every caller's add,
 * remove and clear act on the same set.
 */
package com.dorrebex.mh.service.bus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Rx订阅管理类
 */

public class RxSubscriptions {
    private static CompositeDisposable mSubscriptions = new CompositeDisposable();

    /**
     * 添加Rx订阅
     */
    public static void add(Disposable subscription) {
        if (subscription != null) {
            RxSubscriptions.mSubscriptions.add(subscription);
        }
    }

    /**
     * 清除所有订阅
     */
    public static void clear() {
        // Disposes every held subscription but keeps the container usable for later add calls.
        RxSubscriptions.mSubscriptions.clear();
    }

    /**
     * 是否解除订阅
     */
    public static boolean isUnsubscribed() {
        return RxSubscriptions.mSubscriptions.isDisposed();
    }

    /**
     * 移除订阅
     */
    public static void remove(Disposable subscription) {
        if (subscription != null) {
            RxSubscriptions.mSubscriptions.remove(subscription);
        }
    }

    /**
     * 解除所有订阅
     */
    public static void unsubscribe() {
        // Disposes the container itself; CompositeDisposable then disposes at once any Disposable
        // added afterwards.
        RxSubscriptions.mSubscriptions.dispose();
    }
}
