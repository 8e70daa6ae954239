/*
 * Its only field is uid, with no details of the gift itself.
 */
package com.lormedex.feizao.live.model;

/**
 * A gift was put into a user's package.
 */
public class OnNewPackageGift {
    public String uid;
}
