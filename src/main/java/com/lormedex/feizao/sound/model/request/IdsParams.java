/*
 * Request body with an integer type and an ids string, both private behind getters and setters and
 * serialized by Gson.
 */
package com.lormedex.feizao.sound.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class IdsParams extends BaseRequest {
    @SerializedName("type")
    private int type;
    @SerializedName("ids")
    private String ids;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    /**
     * Parses the id first, so "42" becomes "[42]" and "007" becomes "[7]"; a null or non-numeric
     * id throws NumberFormatException and leaves ids unchanged.
     */
    public void setSingleId(String id) {
        int i = Integer.parseInt(id);
        this.ids = "[" + i + "]";
    }
}
