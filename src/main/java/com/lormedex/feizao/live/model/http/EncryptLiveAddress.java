/*
 * Public-field bean holding one string, encrypted, with no decoding done here.
 */
package com.lormedex.feizao.live.model.http;

public class EncryptLiveAddress {
    public String encrypted;
}
