/*
 * Request carrying rid, title, location and tagIds, all as plain strings.
 */
package com.lormedex.feizao.live.model.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

public class SetRoomTitleRequest extends BaseRequest {
    public String rid;
    public String title;
    public String location;
    public String tagIds;
}
