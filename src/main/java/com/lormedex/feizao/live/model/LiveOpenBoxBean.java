/*
 * Holds a name string and an int count, and has no logic.
 */
package com.lormedex.feizao.live.model;

/** What opening a box gave: a gift into the package. */
public class LiveOpenBoxBean {
    public String giftName;
    public int num;
}
