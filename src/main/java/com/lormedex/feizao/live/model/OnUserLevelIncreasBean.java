/*
 * Has the same shape as UserLevelUpBean: a single int level.
 */
package com.lormedex.feizao.live.model;

/**
 * The current user's level went up.
 */
public class OnUserLevelIncreasBean {
    public int level;
}
