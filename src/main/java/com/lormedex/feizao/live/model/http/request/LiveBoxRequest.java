/*
 * Request naming a box by boxId together with mid and rid.
 */
package com.lormedex.feizao.live.model.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

public class LiveBoxRequest extends BaseRequest {
    public String boxId;
    public String mid;
    public String rid;
}
