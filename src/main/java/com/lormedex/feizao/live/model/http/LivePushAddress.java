/*
 * Public-field bean holding a single push address string, pushAddr.
 */
package com.lormedex.feizao.live.model.http;

public class LivePushAddress {
    public String pushAddr;
}
