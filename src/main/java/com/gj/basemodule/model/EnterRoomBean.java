/*
 * Plain data holder with three public string fields and no behaviour.
 */
package com.gj.basemodule.model;

/**
 * A room to enter after start: its room id, the moderator's id and avatar.
 */
public class EnterRoomBean {
    public String rid;
    public String mid;
    public String headPic;
}
