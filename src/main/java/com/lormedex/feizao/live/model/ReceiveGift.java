/*
 * Holds a picture string and an int count.
 */
package com.lormedex.feizao.live.model;

public class ReceiveGift {
    public String pic;
    public int num;
}
