package com.dorrebex.mh.service.bus;

import io.reactivex.a.a_2;
import io.reactivex.a.b_2;

/**
 * Rx订阅管理类
 */

public class RxSubscriptions {
    private static a_2 mSubscriptions = new a_2();

    /**
     * 添加Rx订阅
     */
    public static void add(b_2 subscription) {
        if (subscription != null) {
            RxSubscriptions.mSubscriptions.a(subscription);
        }
    }

    /**
     * 清除所有订阅
     */
    public static void clear() {
        RxSubscriptions.mSubscriptions.c();
    }

    /**
     * 是否解除订阅
     */
    public static boolean isUnsubscribed() {
        return RxSubscriptions.mSubscriptions.b();
    }

    /**
     * 移除订阅
     */
    public static void remove(b_2 subscription) {
        if (subscription != null) {
            RxSubscriptions.mSubscriptions.b(subscription);
        }
    }

    /**
     * 解除所有订阅
     */
    public static void unsubscribe() {
        RxSubscriptions.mSubscriptions.a();
    }
}
