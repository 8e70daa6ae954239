package com.lormedex.feizao.user.api.request;

import java.io.File;
import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.PartName;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Parameters of /App/userReport: the reported room, the reason code and type, and a screenshot.
 */
public class MediaUploadRequest extends BaseRequest {

    public String mid;
    public String code;
    public int type;
    @PartName("file")
    @ContentType("image/*")
    public File file;
}
