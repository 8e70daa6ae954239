/*
 * Rewrites any error reaching the stream into the error that ExceptionWrapper.wrap builds from it.
 * Values and completion pass through unchanged.
 */
package tv.zenlemex.core.network.exception;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

public class ErrorTransformer<T> implements ObservableTransformer<T, T> {

    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        return upstream.onErrorResumeNext((Throwable e) -> wrapError(e));
    }

    /**
     * Returns a source that emits nothing and fails at once, so the stream ends with the wrapped
     * error in place of the original.
     */
    private static ObservableSource wrapError(Throwable e) throws Exception {
        //注：此处可对异常进行包装
        return Observable.error(ExceptionWrapper.wrap(e));
    }
}
