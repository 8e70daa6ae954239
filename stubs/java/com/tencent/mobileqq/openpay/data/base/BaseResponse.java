// Stand-in for the QQ wallet pay SDK's answer (see com.tencent.mobileqq.openpay.api.IOpenApi).
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseResponse {
    public int retCode = -1;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
