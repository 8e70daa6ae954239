/*
 * One online audience member, the item type of LiveAudienceDialog's list. Fields are public;
 * getters exist only for uid, nickname, headPic and score, and score is a boxed Integer that may
 * be null.
 */
package com.lormedex.feizao.live.model.http;

import java.util.List;

/**
 * 直播间在线观众
 */
public class LiveAudience {
    public String uid;
    public String nickname;
    public String headPic;
    public String headPicFrame;
    /** 贡献值，可能没有 */
    public Integer score;
    public String level;
    public String type;
    public String fansMedal;
    public boolean isGuard;
    public int guardType;
    public List<String> medals;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadPic() {
        return headPic;
    }

    public Integer getScore() {
        return score;
    }
}
