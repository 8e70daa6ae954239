package com.lormedex.feizao.live.model.http.request;

import java.io.File;
import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.PartName;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * The picture sent to /videoRecord/appraise.
 */
public class AppraiseRequest extends BaseRequest {

    @PartName("pic")
    @ContentType("image/*")
    public File pic;
}
