/*
 * Every field, timestamp included, is held as a String, with no parsing or checks.
 */
package com.lormedex.feizao.user.model;

/**
 * Prepay data for the QQ wallet SDK.
 */
public class QQPrepaidData {

    public String tokenId;
    public String nonce;
    public String bargainorId;
    public String sig;
    public String sigType;
    public String timestamp;
}
