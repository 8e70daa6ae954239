/*
 * flag defaults to 0, so a request left unset asks for the records that are not money records.
 */
package com.lormedex.feizao.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Parameters of /recharge/showRecord: flag 1 for money records, 0 otherwise.
 */
public class RechargeRecordRequest extends BaseRequest {

    public String uid;
    public int flag;
}
