/*
 * Counts how many times a failing source is subscribed when ErrorTransformer wraps its errors and
 * RetryWithDelay(maxRetries, 1) decides whether to resubscribe. A network failure is retried
 * maxRetries times, so it is subscribed maxRetries + 1 times: 3 for a limit of 2. An ApiException
 * is subscribed only once, and a source that recovers on its third subscription yields its value.
 */
package tv.zenlemex.core.network;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.ErrorTransformer;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.exception.RetryWithDelay;

import static org.junit.Assert.assertEquals;

public class RetryWithDelayTest {

    /**
     * defer re-runs the lambda on every resubscription, so count equals the number of attempts.
     * onErrorReturnItem ends the chain with an item after the last retry, so blockingFirst does
     * not throw.
     */
    private static int attempts(Throwable error, int maxRetries) {
        AtomicInteger count = new AtomicInteger();
        Observable.defer(() -> {
            count.incrementAndGet();
            return Observable.<String>error(error);
        }).compose(new ErrorTransformer<>()).retryWhen(new RetryWithDelay(maxRetries, 1))
                .onErrorReturnItem("failed").blockingFirst();
        return count.get();
    }

    @Test
    public void networkFailuresAreRetriedUpToTheLimit() {
        assertEquals(3, attempts(new java.net.ConnectException(), 2));
        assertEquals(2, attempts(new java.net.SocketTimeoutException(), 1));
    }

    @Test
    public void apiErrorsFailAtOnce() {
        assertEquals(1, attempts(new ApiException(-100, "logged out", null), 3));
    }

    @Test
    public void aRecoveredStreamGivesItsValue() {
        AtomicInteger count = new AtomicInteger();
        String value = Observable.defer(() -> count.incrementAndGet() < 3
                ? Observable.<String>error(new NetworkException(new java.io.IOException(), 1002))
                : Observable.just("ok")).retryWhen(new RetryWithDelay(3, 1)).blockingFirst();
        assertEquals("ok", value);
        assertEquals(3, count.get());
    }
}
