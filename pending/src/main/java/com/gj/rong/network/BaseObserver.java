package com.gj.rong.network;

import android.os.Looper;

import com.f.a.j;
import com.gj.rong.bean.ClickMessage;
import com.gj.rong.utils.ActionDispatcher;

import io.reactivex.a.c;
import io.reactivex.ag;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.AndroidUtils;

/**
 * Base observer for network calls: subclasses handle the result, and errors are reported here with
 * a toast.
 */
public abstract class BaseObserver<T> implements ag<T> {

    @Override
    public void a(c d) {

    }

    /**
     * Only NetworkException is handled; any other error is just printed.
     */
    @Override
    public void a(Throwable e) {
        e.printStackTrace();
        if (e instanceof NetworkException) {
            NetworkException ne = (NetworkException) e;
            Throwable throwable = ne.getCause();
            // Toasts and dispatching need the main thread, so an error delivered on another thread
            // is only logged.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                j.e("当前RxJava线程错误啦 !!!!! ");
                return;
            }
            if (throwable instanceof ApiException) {
                ApiException apiE = (ApiException) throwable;
                // An expired login dispatches "un_login", and the message toast is still shown
                // after it.
                if (apiE.getCode() == ErrorCode.CODE_LOGIN_EXPIRED) {
                    ActionDispatcher.getInstance().dispatch(new ClickMessage("un_login"));
                }
                if (shouldShowApiError(apiE)) {
                    AndroidUtils.showToast(apiE.getMessage());
                }
            } else {
                if (shouldShowNetworkError(ne)) {
                    AndroidUtils.showToast(ne.getMessage());
                }
            }
        }
    }

    /**
     * Override to return false and suppress the toast for an API error.
     */
    protected boolean shouldShowApiError(ApiException e) {
        return true;
    }

    /**
     * Override to return false and suppress the toast for a non-API network error.
     */
    protected boolean shouldShowNetworkError(NetworkException e) {
        return true;
    }

    @Override
    public abstract void a(T resultBean);

    @Override
    public void N_() {

    }
}
