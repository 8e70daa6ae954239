/*
 * Request with a string code and an int type.
 */
package com.lormedex.feizao.live.model.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

public class VideoShareRequest extends BaseRequest {
    public String code;
    public int type;
}
