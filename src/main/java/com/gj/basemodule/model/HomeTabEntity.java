package com.gj.basemodule.model;

/**
 * A tab of the home screen (or a moderator tag): its name and id.
 */
public class HomeTabEntity {
    public String name;
    public String id;

    public HomeTabEntity(String name, String id) {
        this.name = name;
        this.id = id;
    }
}
