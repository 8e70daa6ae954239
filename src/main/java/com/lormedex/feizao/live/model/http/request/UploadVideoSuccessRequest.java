/*
 * Request with four public strings: mid, code, fileUrl and cover.
 */
package com.lormedex.feizao.live.model.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

public class UploadVideoSuccessRequest extends BaseRequest {
    public String mid;
    public String code;
    public String fileUrl;
    public String cover;
}
