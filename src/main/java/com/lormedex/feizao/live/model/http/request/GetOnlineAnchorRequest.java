/*
 * Request with a search key plus the paging fields pager and pagerSize.
 */
package com.lormedex.feizao.live.model.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

public class GetOnlineAnchorRequest extends BaseRequest {
    public String key;
    public int pager;
    public int pagerSize;
}
