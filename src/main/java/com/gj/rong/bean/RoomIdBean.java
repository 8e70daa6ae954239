/*
 * Gson bean that maps the JSON key "rid" onto roomId.
 */
package com.gj.rong.bean;

import com.google.gson.annotations.SerializedName;

public class RoomIdBean {
    @SerializedName("rid")
    public String roomId;
}
