/*
 * Request body with a single integer field serialized by Gson as id.
 */
package com.lormedex.feizao.sound.model.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class IdBean extends BaseRequest {
    @SerializedName("id")
    public int id;
}
