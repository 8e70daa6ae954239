/*
 * Holds two lists of the nested User type. User keeps nickname and userNickname as separate
 * fields, so each must be read by its own name.
 */
package com.lormedex.feizao.live.model;

import java.util.List;

/**
 * 交友房一轮结束的结果：胜者和败者
 */
public class OnSocialResult {
    public List<User> winner;
    public List<User> loser;

    public static class User {
        public String mid;
        public String nickname;
        public String userNickname;
        public String headPic;
    }
}
