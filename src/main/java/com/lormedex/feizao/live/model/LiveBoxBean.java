/*
 * Plain public fields with no logic; strings that are never set stay null, and leftTime stays 0.
 */
package com.lormedex.feizao.live.model;

public class LiveBoxBean {
    public String boxId;
    public String nickname;
    public String headPic;
    public String command;
    public int leftTime;
}
