/*
 * Request with a single room id, rid; RoomConfigRequest builds on it.
 */
package com.lormedex.feizao.live.model.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

public class RoomInfoRequest extends BaseRequest {
    public String rid;
}
