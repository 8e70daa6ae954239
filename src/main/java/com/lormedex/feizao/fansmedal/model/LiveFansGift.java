/*
 * Plain holder; the strings are null and count is 0 until set.
 */
package com.lormedex.feizao.fansmedal.model;

/**
 * The fans gift the user has unlocked in a room (/room/GetSendedFansGiftInfo).
 */
public class LiveFansGift {

    public String medalPic;
    public String giftImage;
    public String giftName;
    public int count;
}
