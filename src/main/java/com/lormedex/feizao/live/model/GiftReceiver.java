/*
 * The constructor sets only position and isAll; isSelected and isPlaying start false, and mid and
 * modHeadPic start null.
 */
package com.lormedex.feizao.live.model;

/**
 * 礼物接收人：某个麦位，或全麦
 */
public class GiftReceiver {
    public int position;
    public boolean isAll;
    public boolean isSelected;
    public boolean isPlaying;
    public String mid;
    public String modHeadPic;

    public GiftReceiver(int position, boolean isAll) {
        this.position = position;
        this.isAll = isAll;
    }
}
