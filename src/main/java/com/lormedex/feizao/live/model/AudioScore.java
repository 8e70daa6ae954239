/*
 * Plain public fields with no logic; fields that are never set stay null or 0.
 */
package com.lormedex.feizao.live.model;

/**
 * One user's entry in a voice room's score list.
 */
public class AudioScore {
    public String nickname;
    public String headPic;
    public int score;
}
