// Stand-in for the QQ wallet pay SDK's pay answer (see com.tencent.mobileqq.openpay.api.IOpenApi).
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
}
