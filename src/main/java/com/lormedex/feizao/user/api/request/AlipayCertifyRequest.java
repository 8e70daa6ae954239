/*
 * A BaseRequest with a single string field, set by the caller before sending.
 */
package com.lormedex.feizao.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Parameters of /user/alipayUserAuth: the auth code Alipay handed back.
 */
public class AlipayCertifyRequest extends BaseRequest {

    public String code;
}
