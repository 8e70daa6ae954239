/*
 * Holds four string fields: two ids, a nickname and a picture address.
 */
package com.lormedex.feizao.live.model;

public class LivePKHistory {
    public String uid;
    public String nickname;
    public String pkUid;
    public String headPic;
}
