/*
 * A subclass that overrides onNext without calling super skips onSuccess. onSuccess is empty, so
 * results are ignored unless a subclass overrides it.
 */
package com.lormedex.feizao.common.observer;

import com.gj.basemodule.subscriber.ApiSubscriber;

/**
 * Observer of one API call: errors get the shared handling of ApiSubscriber (toast, forced
 * re-login, check code); each result goes to onSuccess unless onNext is overridden.
 */
public class ApiObserver<T> extends ApiSubscriber<T> {

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public void onSuccess(T t) {
    }
}
