/*
 * The shared contract for sending a count of one gift to a receiver.
 */
package com.lormedex.social.gift;

import com.lormedex.feizao.live.model.LiveGift;

public interface GiftSender {
    void sendGift(LiveGift gift, String receiver, int position, int count);
}
