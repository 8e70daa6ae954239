/*
 * type starts at 0 and needs to be set to 1 or 2 before sending.
 */
package com.lormedex.feizao.user.api.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Parameters of /user/getLevelRank: 1 for users, 2 for anchors.
 */
public class RankUserRequest extends BaseRequest {

    public int type;
}
