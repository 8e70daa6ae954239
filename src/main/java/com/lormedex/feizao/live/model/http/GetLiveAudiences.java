/*
 * Response bean wrapping the audience list; getLists returns null when the field was never filled.
 */
package com.lormedex.feizao.live.model.http;

import java.util.List;

/**
 * 直播间在线观众列表
 */
public class GetLiveAudiences {
    private List<LiveAudience> lists;

    public List<LiveAudience> getLists() {
        return lists;
    }
}
