/*
 * Update-check reply read by Gson; the key new maps to updateFlag, and code maps to a boxed
 * Integer that is null when absent.
 */
package com.lormedex.response;

import com.google.gson.annotations.SerializedName;

public class AppUpdateResponse {
    @SerializedName("new")
    public String updateFlag;

    @SerializedName("code")
    public Integer resultCode;

    @SerializedName("type")
    public String type;

    @SerializedName("version")
    public String version;

    @SerializedName("url")
    public String url;

}
