/*
 * Chat message in the live room with sender and optional recipient data, readable by both Gson and
 * Jackson. The class-level JsonIgnoreProperties makes Jackson skip fromMedals and toMedals, so
 * those arrays stay null on the Jackson path. Gson ignores Jackson annotations, so the Gson path
 * still fills them.
 */
package com.lormedex.feizao.live.model;

import com.google.gson.annotations.SerializedName;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties({"fromMedals","toMedals"})
public class OnSendMsgBean {

    public String msgId;
    @SerializedName(value = "fromNickname")
    public String fromNickname;

    public String fromUid;

    public String fromGuardType;//1青铜 2白银 3黄金

    public String msg;
    public int fromLevel;
    // Levels here are Strings, while fromLevel and toLevel are ints.
    public String fromModeratorLevel; // 主播等级
    /**
     * 直播间消息是否为私聊 1是, 0否
     */
    @SerializedName("private")
    public String pri;

    public String htmlMsg;

    public long time;
    public boolean isNew;
    public String fromFansMedal; // 粉丝勋章
    public String fromFamilyMedal;

    public String[] fromMedals; // 工会等级

    public boolean fromIsGuard;

    @SerializedName(value = "toNickname")
    public String toNickName;
    /**
     * 为0时表示toUid不存在
     */
    public String toUid;

    public String toFansMedal;
    public String toFamilyMedal;

    public String[] toMedals;

    public int toLevel;
    public boolean toIsGuard;
    public String toGuardType;//1青铜 2白银 3黄金
    public String toModeratorLevel; // 正式主播等级


    public int fromType;
}
