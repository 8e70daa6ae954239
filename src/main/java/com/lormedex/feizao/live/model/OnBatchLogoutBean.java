package com.lormedex.feizao.live.model;

import com.google.gson.annotations.SerializedName;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Payload sent when users are removed in a batch.
 */
public class OnBatchLogoutBean {

    /**
     * nickname : 用户昵称
     * uid : 123456
     * headPic : 123333
     * type : 1
     * cid : 123456#qyw2
     * ban : true 永久封禁 false 不是永久封禁
     */
    @JsonProperty("uid")
    public String uId;

    public String headPic;
    public int type;
    public String cid; // uid@service-9
    public String ban;
    @JsonProperty("nickname")
    public String nickName;
    /**
     * Only Gson maps "oln". Jackson would look for "onlineNumber".
     */
    @SerializedName("oln")
    public int onlineNumber;

}
