/*
 * Carries only the uid whose received gifts are listed.
 */
package com.lormedex.feizao.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Parameters of /user/getReceivedGifts.
 */
public class ReceivedGiftsRequest extends BaseRequest {

    public String uid;
}
