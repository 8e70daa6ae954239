/*
 * Request holding a room id, rid, that is private and write-only through setRid.
 */
package com.lormedex.feizao.live.model.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

public class GetAudienceRequest extends BaseRequest {
    private String rid;

    public void setRid(String rid) {
        this.rid = rid;
    }
}
