/*
 * coin is a long and level an int; both are 0 when unset.
 */
package com.lormedex.feizao.user.model;

/**
 * The columns of /User/GetMyInfoByColumn.
 */
public class UserInfoLite {

    public long coin;
    public int level;
}
