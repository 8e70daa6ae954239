/*
 * Base observer whose subclasses supply only onNext; subscription and completion are ignored. An
 * error is shown as a toast only when it is a NetworkException. The two hooks, which accept every
 * code by default, let subclasses narrow which codes toast.
 */
package tv.zenlemex.core.network.response;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.util.AndroidUtils;

public abstract class ErrorHandlingObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public abstract void onNext(T t);

    @Override
    public void onError(Throwable e) {
        if (e instanceof NetworkException) {
            NetworkException me = (NetworkException) e;
            // If the cause is an ApiException but the API hook refuses its code, control falls
            // through to the network hook, which can still show the toast.
            if (me.getCause() instanceof ApiException && isApiErrorToastable(me.getCode())) {
                AndroidUtils.showToast(e.getMessage());
            } else if (isNetworkErrorToastable(me.getCode())) {
                AndroidUtils.showToast(e.getMessage());
            }
        }

    }

    @Override
    public void onComplete() {

    }

    protected boolean isApiErrorToastable(int errorCode) {
        return true;
    }

    protected boolean isNetworkErrorToastable(int errorCode) {
        return true;
    }
}
