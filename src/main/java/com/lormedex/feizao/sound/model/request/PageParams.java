/*
 * Request body with page and limit integers, kept private behind plain getters and setters and
 * serialized by Gson under those keys.
 */
package com.lormedex.feizao.sound.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class PageParams extends BaseRequest {
    @SerializedName("page")
    private int page;
    @SerializedName("limit")
    private int limit;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
