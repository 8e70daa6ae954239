/*
 * Holds a single string array, named bonus_times with an underscore.
 */
package com.lormedex.feizao.live.model;

public class OnSendGifBonusBean {
    public String[] bonus_times;
}
