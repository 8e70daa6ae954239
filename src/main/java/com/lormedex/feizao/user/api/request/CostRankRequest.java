/*
 * type is 0 until set, which is neither of the two documented values.
 */
package com.lormedex.feizao.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Parameters of /user/costRank: type 2 turns the switch on, 1 off.
 */
public class CostRankRequest extends BaseRequest {

    public int type;
}
