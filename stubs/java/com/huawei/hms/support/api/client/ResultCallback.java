// Stand-in for the Huawei HMS result callback (see com.huawei.hms.api.HuaweiApiClient).
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
    void onResult(R result);
}
