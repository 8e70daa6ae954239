/*
 * Request reporting a room rid together with the screen's width and height as ints.
 */
package com.lormedex.feizao.live.model.http.request;

import tv.zenlemex.core.network.request.BaseRequest;

public class ReportLiveScreenRequest extends BaseRequest {
    public String rid;
    public int screenWidth;
    public int screenHeight;
}
