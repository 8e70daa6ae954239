/*
 * Public-field bean describing one waiting anchor, every value kept as a string.
 */
package com.lormedex.feizao.live.model.http;

public class WaitingAnchor {
    public String mid;
    public String userLevel;
    public String nickname;
    public String moderatorLevel;
    public String headPic;
}
