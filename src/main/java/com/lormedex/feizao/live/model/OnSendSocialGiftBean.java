/*
 * pos and allPos are boxed, so an absent value stays null instead of 0 or false; check them before
 * unboxing. costUser and modRank are nested holders with one string each.
 */
package com.lormedex.feizao.live.model;

/**
 * Gift-sent message of a social room: the plain gift message plus the receiving seat and the
 * seat's new gift rank.
 */
public class OnSendSocialGiftBean extends OnSendGifBean {
    public Integer pos;
    public Boolean allPos;
    public CostUser costUser;
    public ModRank modRank;

    public static class CostUser {
        public String headPic;
    }

    public static class ModRank {
        public String sCost;
    }
}
