/*
 * Request with mid, id and the two ints time and pkType.
 */
package com.lormedex.feizao.live.model.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

public class PKInviteRequest extends BaseRequest {
    public String mid;
    public String id;
    public int time;
    public int pkType;
}
