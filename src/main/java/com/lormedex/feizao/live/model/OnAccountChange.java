/*
 * Holds a uid and the coin value, both as text rather than numbers.
 */
package com.lormedex.feizao.live.model;

/**
 * A user's coin balance changed.
 */
public class OnAccountChange {
    public String uid;
    public String coin;
}
