/*
 * Gson model with a single mobile field under the key mobile.
 */
package com.lormedex.response;

import com.google.gson.annotations.SerializedName;

public class MobileRequest {
    @SerializedName("mobile")
    public String mobile;
}
