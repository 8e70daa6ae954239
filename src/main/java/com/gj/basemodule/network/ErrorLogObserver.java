/*
 * Acts as a subscriber that ignores subscription, items and completion and only logs failures,
 * adding the url passed to the constructor to each log line. onError decides what to log. When
 * neither the error nor its cause is an ApiException, it logs the cause if there is one and
 * otherwise the error, through LogUtils.info. When one of them is an ApiException, it logs the
 * error itself if there is no cause, and otherwise only the cause's message through LogUtils.log.
 */
package com.gj.basemodule.network;


import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import tv.zenlemex.core.log.LogUtils;

import tv.zenlemex.core.network.exception.ApiException;

/**
 * 记录请求异常日志的observer
 */
public class ErrorLogObserver<T> implements Observer<T> {

    private String url;

    public ErrorLogObserver(String url) {
        this.url = url;
    }

    @Override
    public void onComplete() {
        /*do nothing*/
    }

    @Override
    public void onSubscribe(Disposable d) {
        /*do nothing*/
    }

    @Override
    public void onNext(T o) {
        /*do nothing*/
    }

    @Override
    public void onError(Throwable e) {
        Throwable cause = e.getCause();
        if (!(e instanceof ApiException) && !(cause instanceof ApiException)) {
            if (cause == null) {
                LogUtils.info("ErrorLogObserver", e + " error -> url : " + url);
            } else {
                LogUtils.info("ErrorLogObserver", cause + "error -> url : " + url);
            }
        } else {
            if (cause == null) {
                /*throwable仅仅只是 ApiException*/
                LogUtils.info("ErrorLogObserver", e + " error -> url : " + url);
            } else {
                LogUtils.log("ErrorLogObserver", cause.getMessage() + "  error -> url : " + url);
            }
        }
    }
}
