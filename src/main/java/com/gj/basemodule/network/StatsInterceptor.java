/*
 * Times each OkHttp call from proceed to response. It reports the elapsed nanoseconds, the status
 * code and the encoded path to an operation helper, except for requests to the stats host.
 */
package com.gj.basemodule.network;

import com.gj.basemodule.common.Consts;
import com.gj.basemodule.common.OperationHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class StatsInterceptor implements Interceptor {

    private OperationHelper operationHelper;

    public StatsInterceptor() {
        operationHelper = OperationHelper.build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // nanoTime is monotonic, so t2 - t1 is a duration, for example 120 ms reported as
        // 120000000.
        long t1 = System.nanoTime();
        Response response = chain.proceed(request);
        long t2 = System.nanoTime();
        try {
            // Requests to the stats host are skipped, and any exception from reporting is
            // swallowed so the response still reaches the caller.
            if (!request.url().host()
                        .equals(Consts.BASE_STAT_DOMAIN))
                operationHelper.onEventHttp(t2 - t1, response.code(), request.url().encodedPath());

        } catch (Exception e) {
        }
        return response;
    }

}
