/*
 * Observer that ignores results; with showErrors false it hides both error toasts, while
 * ApiSubscriber's -300 and -100 handling still runs.
 */
package com.gj.basemodule.subscriber;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;

public class SilentSubscriber<T> extends ApiSubscriber<T> {

    private boolean showErrors;

    public SilentSubscriber(boolean showErrors) {
        this.showErrors = showErrors;
    }

    /**
     * The no-argument form shows errors as usual.
     */
    public SilentSubscriber() {
        showErrors = true;
    }

    @Override
    public void onNext(T t) {

    }


    @Override
    protected boolean shouldShowNetworkError(NetworkException networkException) {
        return showErrors;
    }

    @Override
    protected boolean shouldShowApiError(ApiException apiException) {
        return showErrors;
    }

}
