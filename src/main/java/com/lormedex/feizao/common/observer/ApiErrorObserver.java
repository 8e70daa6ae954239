/*
 * This observer does not override onSuccess, so results are dropped. Both error hooks return the
 * one flag fixed at construction, so network errors and API errors are either both shown or both
 * hidden.
 */
package com.lormedex.feizao.common.observer;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;

/**
 * Observer for calls whose result is not used: only errors are handled, with their toast shown
 * or not as the caller asks.
 */
public class ApiErrorObserver<T> extends ApiObserver<T> {

    private final boolean showError;

    /** Errors shown. */
    public ApiErrorObserver() {
        // Calling the constructor with no argument is the same as passing true.
        this(true);
    }

    public ApiErrorObserver(boolean showError) {
        this.showError = showError;
    }

    @Override
    protected boolean shouldShowNetworkError(NetworkException networkException) {
        return showError;
    }

    @Override
    protected boolean shouldShowApiError(ApiException apiException) {
        return showError;
    }
}
