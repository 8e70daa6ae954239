/*
 * Pairs a tab name with an int id; the fields are public and writable, so the getters return
 * whatever was last assigned.
 */
package com.gj.basemodule.model;

/**
 * A tab of the home screen (or a moderator tag): its name and id.
 */
public class HomeTabEntity {
    public String name;
    public int id;

    public HomeTabEntity(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
