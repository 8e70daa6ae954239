/*
 * Two public string fields naming the user and the anchor; both are null when unset.
 */
package com.lormedex.feizao.fansmedal.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Parameters of /fans/setMedal.
 */
public class FansMedalResultRequest extends BaseRequest {

    public String uid;
    public String anchorId;
}
