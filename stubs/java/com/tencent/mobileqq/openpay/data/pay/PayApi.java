// Stand-in for the QQ wallet pay SDK's pay request (see com.tencent.mobileqq.openpay.api.IOpenApi).
package com.tencent.mobileqq.openpay.data.pay;

import android.text.TextUtils;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

public class PayApi extends BaseApi {
    public String serialNumber;
    public String callbackScheme;
    public String tokenId;
    public String pubAcc;
    public String pubAccHint;
    public String nonce;
    public String bargainorId;
    public String sig;
    public String sigType;
    public long timeStamp;

    @Override
    public boolean checkParams() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(sig)
                && !TextUtils.isEmpty(nonce) && !TextUtils.isEmpty(bargainorId) && timeStamp > 0;
    }
}
