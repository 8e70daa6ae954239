/*
 * Request naming a member by mid, uid and rid together.
 */
package com.lormedex.feizao.live.model.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

public class GetRoomUserInfoRequest extends BaseRequest {
    public String mid;
    public String uid;
    public String rid;
}
