/*
 * moderatorLevel is held as a string, not a number; isPlaying and verified are false unless set.
 * SearchViewBinder renders these rows.
 */
package com.lormedex.feizao.user.model;

/**
 * A room found by search.
 */
public class ModeratorBean {

    public String rid;
    public String videoPlayFlv;
    public String nickname;
    public String moderatorDesc;
    public String moderatorLevel;
    public String headPic;
    public boolean isPlaying;
    public boolean verified;
}
