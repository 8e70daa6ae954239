// Stand-in for the Huawei HMS pending result (see com.huawei.hms.api.HuaweiApiClient): the result
// is known at once and handed to the callback as it is set.
package com.huawei.hms.support.api.client;

public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    @SuppressWarnings("unchecked")
    public void setResultCallback(ResultCallback callback) {
        callback.onResult(result);
    }
}
