package com.lormedex.feizao.social.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of a profile edit: full is the profile's completeness in percent, as text.
 */
public class SocialEditResult {
    @SerializedName("full")
    public String full;
}
