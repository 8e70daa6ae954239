/*
 * Holds a uid, an int cost, an openUid and a btype string.
 */
package com.lormedex.feizao.live.model;

public class OnNewBulletBarrageBean {
    public String uid;
    public int cost;
    public String openUid;
    public String btype;
}
