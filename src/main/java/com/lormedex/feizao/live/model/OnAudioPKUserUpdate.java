/*
 * Unlike the public-field beans around it, the lists here are private with getters and setters.
 * The setters keep the caller's list reference without copying it, so later changes to that list
 * show through the getters. A list never set stays null.
 */
package com.lormedex.feizao.live.model;

import java.util.List;

/**
 * 交友房 PK 双方的贡献用户
 */
public class OnAudioPKUserUpdate {
    private List<SocialPKUser> leftUsers;
    private List<SocialPKUser> rightUsers;

    public List<SocialPKUser> getLeftUsers() {
        return leftUsers;
    }

    public void setLeftUsers(List<SocialPKUser> leftUsers) {
        this.leftUsers = leftUsers;
    }

    public List<SocialPKUser> getRightUsers() {
        return rightUsers;
    }

    public void setRightUsers(List<SocialPKUser> rightUsers) {
        this.rightUsers = rightUsers;
    }
}
