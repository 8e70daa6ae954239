/*
 * Holds one user's profile as parsed from a JSON response, with each field bound to its JSON key
 * through Gson's @SerializedName. Apart from four booleans and the gifMedal object, every scalar
 * field is a String, including counts and levels, so callers parse numbers themselves. An absent
 * key leaves a String, list or object field null and a boolean false. Contributor is the element
 * type of userCostRanks and carries only an id, a nickname and a head picture.
 */
package com.lormedex.feizao.social.model.http;

import com.lormedex.feizao.model.AlbumBean;
import com.gj.basemodule.model.MedalConfigBean;
import com.gj.basemodule.model.Tag;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 个人主页基本资料model
 */

public class Person {
    @SerializedName("uid")
    public String uid;
    @SerializedName("isBan")
    public String isBan;
    @SerializedName("id")
    public String id;
    @SerializedName("rid")
    public String rid;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("headPic")
    public String headPic;
    @SerializedName("headPicFrame")
    public String headPicFrame;
    @SerializedName("signature")
    public String signature;
    @SerializedName("sex")
    public String sex;
    /**
     * Counts such as this one arrive as text; parse them with a fallback, since a missing key
     * leaves null here.
     */
    @SerializedName("fansNum")
    public String fansNum;
    @SerializedName("attentionNum")
    public String attentionNum;
    @SerializedName("userCostRanks")
    public List<Contributor> userCostRanks;//贡献榜
    @SerializedName("gallery")
    public List<AlbumBean> gallery;
    @SerializedName("medals")
    public List<String> medals;
    @SerializedName("partner")
    public String partner;
    @SerializedName("type")
    public String type;
    @SerializedName("moderatorLevel")
    public String moderatorLevel;
    @SerializedName("character")
    public List<Tag> character;
    @SerializedName("interest")
    public List<Tag> interest;
    @SerializedName("vip")
    public String vip;
    @SerializedName("guardNum")
    public String guardNum;
    @SerializedName("guardTypes")
    public List<String> guardTypes;
    /**
     * A primitive, so an absent or null key reads as false rather than null.
     */
    @SerializedName("isAttention")
    public boolean isAttention;
    @SerializedName("level")
    public String level;
    /**
     * Bound to the JSON key fuid, so the Java name and the wire name differ; the annotation value
     * must stay even if the field is renamed.
     */
    @SerializedName("fuid")
    public String beautyId;
    @SerializedName("familyMedal")
    public String familyMedal;// 家族勋章
    @SerializedName("fansMedal")
    public String fansMedal;//粉丝勋章
    @SerializedName("birthday")
    public String birthday;
    @SerializedName("city")
    public String city;
    @SerializedName("distance")
    public String distance;
    @SerializedName("flowerNumber")
    public String flowerNumber;
    @SerializedName("messageCardAvailable")
    public boolean messageCardAvailable;//表示此用户是否可以发送聊天卡片
    @SerializedName("isUserV")
    public boolean isUserV;
    @SerializedName("verified")
    public String verified;
    @SerializedName("verifyInfo")
    public String verifyInfo;
    @SerializedName("moderatorLevelName")
    public String moderatorLevelName;//房主等级的名称
    @SerializedName("moderatorLevelCoin")
    public String moderatorLevelCoin;
    @SerializedName("moderatorNextLevelNeedCoin")
    public String moderatorNextLevelNeedCoin;//房主还差多少升级
    @SerializedName("isPlaying")
    public boolean isPlaying;
    /**
     * Parsed into a nested object of its own, unlike familyMedal and fansMedal, which are plain
     * strings.
     */
    @SerializedName("gifMedal")
    public MedalConfigBean gifMedal;

    //用户资料贡献榜的贡献者信息
    public static class Contributor{
        /**
         * Uses the same keys as the matching top-level Person fields, so each ranked entry is read
         * with the same JSON shape.
         */
        @SerializedName("uid")
        public String uid;
        @SerializedName("nickname")
        public String nickname;
        @SerializedName("headPic")
        public String headPic;
    }

}
