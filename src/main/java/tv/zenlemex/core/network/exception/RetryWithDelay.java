/*
 * Turns a stream of failures into retry signals: each failure becomes either a timer that fires
 * after delayMillis, or that same failure, which ends the stream. A NetworkException is retried
 * only for codes 1000, 1002 and 1006; any other Throwable is eligible. retryCount is instance
 * state and is never reset.
 */
package tv.zenlemex.core.network.exception;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements Function<Observable<Throwable>, Observable<Long>> {

    private int delayMillis;
    private int maxRetries;
    private int retryCount;

    public RetryWithDelay() {
        // Argument order is maxRetries, then delayMillis.
        this(3, 1000);
    }

    public RetryWithDelay(int maxRetries, int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public Observable<Long> apply(Observable<Throwable> throwables) throws Exception {
        return throwables.flatMap(e -> decideRetry(e));
    }

    private ObservableSource decideRetry(Throwable e) throws Exception {
        if (e instanceof NetworkException) {
            int errorCode = ((NetworkException) e).getCode();
            // only these network error codes are retried
            switch (errorCode) {
                case 1000:
                case 1002:
                case 1006:
                    break;
                default:
                    return Observable.error(e);
            }
        }

        // With the defaults, the first three eligible failures each wait 1000 ms, and the fourth
        // raises retryCount to 4 and is passed on.
        if (++retryCount <= maxRetries) {
            return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
        } else {
            return Observable.error(e);
        }
    }
}
