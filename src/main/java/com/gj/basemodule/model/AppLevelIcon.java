/*
 * Parsed level config: two lists that pair a level with its picture, one for users and one for
 * moderators.
 */
package com.gj.basemodule.model;

import java.util.List;

/**
 * The level icons of users and of moderators (/app/getLevelConfig).
 */
public class AppLevelIcon {
    public List<Icon> user;
    public List<Icon> moderator;

    public static class Icon {
        public String level;
        public String pic;
    }
}
