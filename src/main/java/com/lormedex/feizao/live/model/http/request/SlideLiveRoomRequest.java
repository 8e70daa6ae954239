/*
 * Request with public rid and direction; passMids is private and write-only via setPassMids, and
 * the list is held as passed, without a copy.
 */
package com.lormedex.feizao.live.model.http.request;

import java.util.List;

import tv.zenlemex.core.network.request.BaseRequest;

public class SlideLiveRoomRequest extends BaseRequest {
    public String rid;
    public String direction;
    /** the rooms already watched, sent as a JSON array */
    private List<String> passMids;

    public void setPassMids(List<String> passMids) {
        this.passMids = passMids;
    }
}
