package com.gj.basemodule.network;

import com.logger.core.Logger;

import io.reactivex.ag;

import tv.zenlemex.core.network.exception.ApiException;

/**
 * 记录请求异常日志的observer
 */
public class ErrorLogObserver<T> implements ag<T> {

    private String url;

    public ErrorLogObserver(String url) {
        this.url = url;
    }

    @Override
    public void N_() {
        /*do nothing*/
    }

    @Override
    public void a(io.reactivex.a.c d) {
        /*do nothing*/
    }

    @Override
    public void a(T o) {
        /*do nothing*/
    }

    @Override
    public void a(Throwable e) {
        Throwable cause = e.getCause();
        // Errors not from the API, whether direct or wrapped, are logged with a stack trace,
        // preferring the cause when there is one.
        if (!(e instanceof ApiException) && !(cause instanceof ApiException)) {
            if (cause == null) {
                Logger.error(e, " error -> url : " + url);
            } else {
                Logger.error(cause, "error -> url : " + url);
            }
        } else {
            // A bare ApiException with no cause is logged with its trace. A wrapped cause gets
            // only its message logged, without a trace.
            if (cause == null) {
                /*throwable仅仅只是 ApiException*/
                Logger.error(e, " error -> url : " + url);
            } else {
                Logger.log(cause.getMessage() + "  error -> url : " + url);
            }
        }
    }
}
