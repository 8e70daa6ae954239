/*
 * Public-field bean for one PK board entry: user fields plus an int score and rank.
 */
package com.lormedex.feizao.live.model.http;

public class PKRankInfo {
    public String uid;
    public String nickname;
    public String headPic;
    public int score;
    public int rank;
}
