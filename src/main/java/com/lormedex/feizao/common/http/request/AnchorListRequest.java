/*
 * Every @SerializedName key here matches its field name, so renaming a field in Java leaves the
 * name sent over the wire unchanged.
 */
package com.lormedex.feizao.common.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Asks for one page of an anchor list; a null tag is left out.
 */
public class AnchorListRequest extends BaseRequest {
    @SerializedName("page")
    public int page;
    @SerializedName("tag")
    public String tag;
    @SerializedName("type")
    public int type;
    @SerializedName("roomType")
    public int roomType;
}
