/*
 * Maps only headPic; Gson ignores every other key.
 */
package com.lormedex.feizao.social.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user recommended for greeting; an empty one is a placeholder cell.
 */
public class RecommendUser {
    @SerializedName("headPic")
    public String headPic;
}
