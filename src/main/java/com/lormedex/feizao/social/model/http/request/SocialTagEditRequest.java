/*
 * Holds the four editable social profile fields as strings. Each is sent under its SerializedName
 * key, so the tag ids go out as interest and character.
 */
package com.lormedex.feizao.social.model.http.request;

import com.google.gson.annotations.SerializedName;

import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Describe: 编辑社交资料请求 (bio, tag ids joined by commas, ideal type); null fields stay as they
 * are.
 */
public class SocialTagEditRequest extends BaseRequest {
    @SerializedName("signature")
    public String signature;
    @SerializedName("interest")
    public String interest;
    @SerializedName("character")
    public String character;
    @SerializedName("partner")
    public String partner;
}
