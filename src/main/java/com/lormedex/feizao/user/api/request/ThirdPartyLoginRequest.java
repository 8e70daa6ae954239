/*
 * Both fields are opaque strings here; any encryption happens before they are set, not in this
 * class.
 */
package com.lormedex.feizao.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Parameters of /user/huaweiLogin: the encrypted payload and its encrypted key.
 */
public class ThirdPartyLoginRequest extends BaseRequest {

    public String params;
    public String key;
}
