/*
 * The single str field holds the whole string, unparsed here.
 */
package com.lormedex.feizao.user.model;

/**
 * Data for the Alipay SDK: the signed order (or auth) string.
 */
public class AlipayData {

    public String str;
}
