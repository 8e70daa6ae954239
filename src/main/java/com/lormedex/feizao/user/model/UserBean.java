/*
 * isAttention and verified default to false; every other field is a nullable string.
 */
package com.lormedex.feizao.user.model;

/**
 * A user in the follower and following lists.
 */
public class UserBean {

    public String id;
    public String nickname;
    public String signature;
    public String headPic;
    public boolean isAttention;
    public boolean verified;
}
