/*
 * Base RxJava Observer for network calls. onNext passes each value to onSuccess, which subclasses
 * override. onError shows NetworkException failures as a toast, and for an ApiException with the
 * login-expired code it also dispatches an "un_login" action. Subclasses can turn the toasts off
 * through the two shouldShow hooks.
 */
package com.gj.rong.network;

import android.os.Looper;

import com.orhanobut.logger.Logger;
import com.gj.rong.bean.ClickMessage;
import com.gj.rong.utils.ActionDispatcher;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.AndroidUtils;

public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    /**
     * The stack trace is always printed. After that, only a NetworkException is handled, and any
     * other error is not passed on.
     */
    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (e instanceof NetworkException) {
            NetworkException ne = (NetworkException) e;
            Throwable throwable = ne.getCause();
            // Off the main thread it only logs and returns, so neither the un_login dispatch nor a
            // toast happens there.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Logger.e("当前RxJava线程错误啦 !!!!! ");
                return;
            }
            // A wrapped ApiException gets the server-error path. Any other cause, including null,
            // gets the network-error path.
            if (throwable instanceof ApiException) {
                ApiException apiE = (ApiException) throwable;
                // The login-expired dispatch does not end handling. The API message toast still
                // follows unless shouldShowApiError returns false.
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
     * Override to return false to hide the toast for chosen API errors. The default shows all of
     * them.
     */
    protected boolean shouldShowApiError(ApiException e) {
        return true;
    }

    protected boolean shouldShowNetworkError(NetworkException e) {
        return true;
    }

    /**
     * onNext only forwards, so override onSuccess, not onNext, to keep that routing.
     */
    @Override
    public void onNext(T resultBean) {
        onSuccess(resultBean);
    }

    public void onSuccess(T resultBean) {
    }

    @Override
    public void onComplete() {

    }
}
