/*
 * Carries only one string, msg.
 */
package com.lormedex.feizao.live.model;

/**
 * The host was removed from the room; msg tells why.
 */
public class OnTiModeratorBean {
    public String msg;
}
