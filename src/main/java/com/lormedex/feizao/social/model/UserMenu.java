/*
 * One menu cell: string and drawable resource ids and a fixed position, set by the constructor.
 * The unread flag starts false and is set afterwards.
 */
package com.lormedex.feizao.social.model;

/**
 * One cell of the "me" menu grid; position tells the click handler which entry it is.
 */
public class UserMenu {
    public int strId;
    public int resId;
    public int position;
    public boolean unread;

    public UserMenu(int strId, int resId, int position) {
        this.strId = strId;
        this.resId = resId;
        this.position = position;
    }
}
