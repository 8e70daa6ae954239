package com.lormedex.feizao.live.model;

/**
 * A gift a user has received (/user/getReceivedGifts).
 */
public class ReceiveGift {
}
