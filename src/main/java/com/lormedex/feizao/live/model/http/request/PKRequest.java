/*
 * Request with a room rid, a pkId and an int type.
 */
package com.lormedex.feizao.live.model.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

public class PKRequest extends BaseRequest {
    public String rid;
    public String pkId;
    public int type;
}
