// Stand-in for the QQ wallet pay SDK's request base (see com.tencent.mobileqq.openpay.api.IOpenApi).
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseApi {
    public String appId;

    public abstract boolean checkParams();
}
