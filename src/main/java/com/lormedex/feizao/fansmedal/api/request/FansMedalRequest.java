/*
 * Holds the paging values and user id as public fields; when unset, page and pageSize are zero.
 */
package com.lormedex.feizao.fansmedal.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Parameters of /fans/list (and of /room/GetSendedFansGiftInfo, which sends none of them).
 */
public class FansMedalRequest extends BaseRequest {

    public int page;
    public int pageSize;
    public String uid;
}
