/*
 * Carries the page, the recorder's uid and an entry type for one video list request.
 */
package com.lormedex.feizao.social.model.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Parameters of /videoRecord/videoList.
 */
public class GetUserVideoListRequest extends BaseRequest {

    public int page;
    public String recorderUid;
    public int entryType;
}
