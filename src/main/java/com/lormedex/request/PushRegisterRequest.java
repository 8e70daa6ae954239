/*
 * Request carrying a single push registration id.
 */
package com.lormedex.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

public class PushRegisterRequest extends BaseRequest {
    /**
     * Serialized under the key registerationId, not the field's own name.
     */
    @SerializedName("registerationId")
    public String registrationId;
}
