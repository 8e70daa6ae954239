/*
 * Request with a pkId and an int pkType, both public and unchecked.
 */
package com.lormedex.feizao.live.model.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

public class PKUseCard extends BaseRequest {
    public String pkId;
    public int pkType;
}
