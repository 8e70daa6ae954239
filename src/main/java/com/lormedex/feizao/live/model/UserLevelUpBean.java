/*
 * Has the same shape as OnUserLevelIncreasBean: one int level.
 */
package com.lormedex.feizao.live.model;

/**
 * The current user reached a new level.
 */
public class UserLevelUpBean {
    public int level;
}
