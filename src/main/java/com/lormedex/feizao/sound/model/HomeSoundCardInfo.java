/*
 * Plain data for one entry of the plaza list. skill reuses SoundCardInfo.SkillBean, so the list
 * and the card share one skill type.
 */
package com.lormedex.feizao.sound.model;

import java.util.List;

/**
 * One voice actor of the voice plaza list (/audioPlaza/listData).
 */
public class HomeSoundCardInfo {
    public String mid;
    public String nickname;
    public String headPic;
    public int sex;
    public int age;
    public String constellation;
    public String audioTag;
    public boolean playing;
    public List<SoundCardInfo.SkillBean> skill;
}
