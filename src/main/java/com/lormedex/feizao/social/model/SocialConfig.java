/*
 * Gson-mapped flags, one per onboarding step. A key that is absent leaves its flag false, so a
 * missing step reads as not done. toString lists every flag for logging.
 */
package com.lormedex.feizao.social.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of /social/getConfig: which onboarding steps of the nearby page the user has done.
 */
public class SocialConfig {
    /** The user has uploaded a photo of themselves as avatar. */
    @SerializedName("uploadHead")
    public boolean uploadHead;
    /** Sex and birthday are filled in. */
    @SerializedName("complete")
    public boolean complete;
    @SerializedName("chatUser")
    public boolean chatUser;
    /** The sex may still be changed. */
    @SerializedName("editSex")
    public boolean editSex;
    @SerializedName("setTag")
    public boolean setTag;
    @SerializedName("womanModerator")
    public boolean womanModerator;
    /** The user's level is enough for greeting on their own. */
    @SerializedName("auth")
    public boolean auth;

    @Override
    public String toString() {
        return "SocialConfig{uploadHead=" + uploadHead + ", complete=" + complete + ", chatUser=" + chatUser
                + ", editSex=" + editSex + ", setTag=" + setTag + ", womanModerator=" + womanModerator
                + ", auth=" + auth + '}';
    }
}
