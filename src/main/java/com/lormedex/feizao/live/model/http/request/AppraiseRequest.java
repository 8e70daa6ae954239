/*
 * Multipart request whose pic file is sent as the part named "pic", as its PartName annotation
 * states.
 */
package com.lormedex.feizao.live.model.http.request;

import java.io.File;

import tv.zenlemex.core.network.annotation.PartName;
import tv.zenlemex.core.network.request.MultipartRequest;

public class AppraiseRequest extends MultipartRequest {
    @PartName("pic")
    public File pic;
}
