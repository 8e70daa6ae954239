/*
 * Holds everything a voice card shows, from profile fields to skills, clips and gallery. SkillBean
 * is the shared skill type, also used by the plaza list and the certification presenter.
 */
package com.lormedex.feizao.sound.model;

import com.lormedex.feizao.model.AlbumBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's voice card (/audioPlaza/getUserInfo).
 */
public class SoundCardInfo {
    public String mid;
    public String nickname;
    public String headPic;
    public int sex;
    public int age;
    public String constellation;
    public String signature;
    public String audioTag;
    public boolean isPlaying;
    public boolean isAttention;
    /**
     * 0 under review, 1 verified, -1 rejected.
     */
    public int verifyStatus;
    public List<SkillBean> skill;
    public ArrayList<AudioUrlsBean> audioUrls;
    public ArrayList<AlbumBean> gallery;

    /**
     * Returns audioTag, the card's single voice tag.
     */
    public String getFirstTagName() {
        return audioTag;
    }

    public boolean isPlayingValue() {
        return isPlaying;
    }

    public static class SkillBean {
        /**
         * The id matches the dictionary key written as a number, because editSkillTags compares
         * each key with String.valueOf(id).
         */
        private int id;
        private String name;

        public SkillBean() {
        }

        public SkillBean(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
