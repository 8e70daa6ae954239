package com.lormedex.feizao.user.api.request;

import java.io.File;
import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.PartName;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * The picture sent to /gallery/upload.
 */
public class UploadFileRequest extends BaseRequest {

    @PartName("file")
    @ContentType("image/*")
    public File file;
}
