/*
 * Request carrying a single public field, mid, and nothing else.
 */
package com.lormedex.feizao.live.model.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

public class LiveRoomRequest extends BaseRequest {
    public String mid;
}
