/*
 * Holds a room id, url, reason text and a canLive flag.
 */
package com.lormedex.feizao.live.model;

public class SocialLiveState {
    public String rid;
    public String url;
    public String reason;
    public boolean canLive;
}
