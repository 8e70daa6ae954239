/*
 * If not set, certified is false and realName is null.
 */
package com.lormedex.feizao.user.model;

/**
 * The result of /user/alipayUserAuth.
 */
public class AlipayCertifyResult {

    public boolean certified;
    public String realName;
}
