/*
 * An RxJava Observer whose four callbacks do nothing, so a stream can be subscribed to while every
 * event, errors included, is discarded.
 */
package com.gj.basemodule.network;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 空订阅者
 */

public class EmptyObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T value) {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {

    }
}
