/*
 * Holds a seat position, picture, int score, nickname and uid.
 */
package com.lormedex.feizao.live.model;

public class SocialPKUser {
    public int position;
    public String headPic;
    public int score;
    public String nickname;
    public String uid;
}
