/*
 * Base RxJava observer that leaves only onNext to subclasses and handles request errors in one
 * place. Only NetworkException is acted on, and only on the main thread. An ApiException cause
 * with code -300 posts ShowCheckCodeEvent, and -100 ends the session and opens the login page.
 * Whether a toast is then shown is decided by two overridable hooks.
 */
package com.gj.basemodule.subscriber;

import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.feizao.event.ShowCheckCodeEvent;
import com.gj.basemodule.R;
import com.gj.basemodule.settings.AppSettings;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.log.LogUtils;
import tv.zenlemex.core.util.AndroidUtils;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;

/**
 * <p/>
 * 订阅处理网络请求：网络层错误统一捕获处理
 * -100 账号异常下线，强制跳转登录页面
 * -300 验证码，弹出输入验证码框
 */
public abstract class ApiSubscriber<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        // Errors that are not a NetworkException are only printed.
        if (e instanceof NetworkException) {
            NetworkException networkException = (NetworkException) e;
            Throwable cause = networkException.getCause();
            // On any other thread the method returns before any UI work, so a subscriber must
            // observe on the main thread to get toasts, the code dialog or navigation.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // 此时当前如果非主线程，说明在RxJava ioScheduler 的子线程
                LogUtils.log("ApiSubscriber", "当前RxJava线程错误啦 !!!!! ");
                return;
            }
            if (cause instanceof ApiException) {
                ApiException apiException = (ApiException) cause;
                final int code = apiException.getCode();
                if (code == -300) {
                    //  请输入验证码
                    EventBus.getDefault().post(new ShowCheckCodeEvent());
                } else if (code == -100) {
                    //  账号异常下线
                    AppSettings.getInstance().setLogged(false);
                    // setLogged(false) must come first because endSession clears the user and
                    // cookies but not the logged flag.
                    AppSettings.getInstance().endSession();
                    ARouter.getInstance().build("/login/LoginActivity").navigation();

                }
                // This also runs after the -300 and -100 handling, so those errors still toast
                // unless the hook says no.
                if (shouldShowApiError(apiException)) {
                    AndroidUtils.showToast(apiException.getMessage());
                }
            } else {
                // The message is replaced before the hook runs, so an override sees the fixed
                // resource text, not the original message.
                networkException.setMessage(AndroidUtils.getString(R.string.net_err_not_force));
                if (shouldShowNetworkError(networkException)) {
                    AndroidUtils.showToast(networkException.getMessage());
                }
            }
        }
    }

    @Override
    public abstract void onNext(T t);

    @Override
    public void onComplete() {
    }

    /**
     * Defaults to true; subclasses such as SilentSubscriber return false to stop the toast.
     */
    protected boolean shouldShowNetworkError(NetworkException networkException) {
        return true;
    }

    protected boolean shouldShowApiError(ApiException apiException) {
        return true;
    }

}
