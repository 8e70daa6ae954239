package com.gj.basemodule.model;

/**
 * The signed-in user; id is "0" when nobody is signed in.
 */
public class UserInfoConfig {

    private static final UserInfoConfig INSTANCE = new UserInfoConfig();

    public String id = "0";

    public static UserInfoConfig getInstance() {
        return INSTANCE;
    }
}
