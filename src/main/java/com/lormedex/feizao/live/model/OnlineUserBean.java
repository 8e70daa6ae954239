/*
 * score is a boxed Integer, so it can be null; isEmpty is a separate flag.
 */
package com.lormedex.feizao.live.model;

public class OnlineUserBean {
    public String uid;
    public String nickname;
    public String headPic;
    public boolean isEmpty;
    public Integer score;
}
