/*
 * Models one seat of a social room: who sits there, how it looks and its live state, all kept in
 * public fields. generateEmptyBean creates a seat that has only a position. Two seats count as
 * equal when they share a mid. clone gives a field-by-field copy.
 */
package com.lormedex.feizao.live.model;

import com.lormedex.feizao.live.model.http.CrownConfig;

import java.util.List;

/**
 * 交友房麦位上的主播（position 0 为主持）
 */
public class SocialAnchorInfo implements Cloneable {
    public String mid;
    public String nickname;
    public String headPic;
    public String modHeadPic;
    public int modSex;
    public int position;
    public int locPos;
    public String streamId;
    public String tag;
    public int eType;
    public int totalScore;
    public int totalRankType;
    public String earnCoin;
    public int crowLevel;
    public List<CrownConfig> crownConfig;
    public String applyUserHeadPic;
    public int applyConnectNum;
    public OnSendAnimFace face;
    public boolean disable;
    public boolean isBoss;
    public boolean isLock;
    public boolean isOpenVoice;
    public boolean isPlaying;
    public boolean isTalking;
    public boolean isOver;
    public boolean isFirst;
    public boolean isLast;
    public boolean isSelected;
    public boolean isAll;
    public boolean isChangedPos;
    public boolean isFaceAnimRunning;

    /** an empty seat at the given position */
    public static SocialAnchorInfo generateEmptyBean(int position) {
        // Every other field keeps its Java default: mid is null, numbers are 0 and flags are
        // false. Such a seat therefore equals no other seat.
        SocialAnchorInfo info = new SocialAnchorInfo();
        info.position = position;
        return info;
    }

    /** the same anchor: the same mid; an empty seat (no mid) is only itself */
    @Override
    public boolean equals(Object o) {
        // Two empty seats with no mid are equal only when they are the same object. A set can
        // therefore hold several empty seats, all hashing to 0.
        return this == o || o instanceof SocialAnchorInfo && mid != null && mid.equals(((SocialAnchorInfo) o).mid);
    }

    @Override
    public int hashCode() {
        return mid == null ? 0 : mid.hashCode();
    }

    @Override
    public SocialAnchorInfo clone() {
        try {
            // Object.clone copies field by field. The crownConfig list and face are shared with
            // the original, not copied.
            return (SocialAnchorInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone does not throw here. The catch is
            // only there to satisfy the checked exception.
            throw new AssertionError(e);
        }
    }
}
