/*
 * Holds three separate LiveGift lists and a list of LiveGiftNum count entries.
 */
package com.lormedex.feizao.live.model;

import java.util.List;

public class LiveRoomGifts {
    public List<LiveGift> gifts;
    public List<LiveGiftNum> giftSendItem;
    public List<LiveGift> guardGifts;
    public List<LiveGift> fansGifts;
}
