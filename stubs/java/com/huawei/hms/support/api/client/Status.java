// Stand-in for the Huawei HMS status (see com.huawei.hms.api.HuaweiApiClient).
package com.huawei.hms.support.api.client;

public class Status {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
