/*
 * Two public int fields with no logic, both 0 until set.
 */
package com.lormedex.feizao.live.model;

public class LiveBroadcastCard {
    public int cardNum;
    public int price;
}
