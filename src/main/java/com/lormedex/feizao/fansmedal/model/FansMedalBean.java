/*
 * Plain fields; UserFansMedalFragment rewrites status in place to 1 or 0 after a wear result.
 */
package com.lormedex.feizao.fansmedal.model;

/**
 * A fan medal of the user: status 1 means worn.
 */
public class FansMedalBean {

    public String id;
    public int status;
    public String anchorName;
    public String anchorId;
    public String rank;
    public String medalPic;
    public boolean isPlaying;
    public String rid;
}
