/*
 * A single public field with the user id; it is null when unset.
 */
package com.lormedex.feizao.fansmedal.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Parameters of /fans/fansMedalBg.
 */
public class FansMedalStyleRequest extends BaseRequest {

    public String uid;
}
