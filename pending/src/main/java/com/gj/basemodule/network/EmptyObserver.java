package com.gj.basemodule.network;

import io.reactivex.a.c;
import io.reactivex.ag;

/**
 * 空订阅者
 */

public class EmptyObserver<T> implements ag<T> {
    /**
     * No-op observer for subscriptions whose events are ignored.
     */
    @Override
    public void a(c d) {

    }

    @Override
    public void a(T value) {

    }

    @Override
    public void a(Throwable e) {

    }

    @Override
    public void N_() {

    }
}
