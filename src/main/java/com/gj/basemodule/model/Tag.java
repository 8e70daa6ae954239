/*
 * Plain data holder; selected is a public writable flag that starts false.
 */
package com.gj.basemodule.model;

/**
 * A user tag (character or interest) and whether it is selected.
 */
public class Tag {
    public String id;
    public String name;
    public boolean selected;
}
