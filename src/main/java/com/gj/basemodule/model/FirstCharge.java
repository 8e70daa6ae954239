/*
 * Plain data holder with public fields; isShow starts false, as Java boolean fields do.
 */
package com.gj.basemodule.model;

/**
 * The first-recharge offer: whether it shows, and its image (prefix + name).
 */
public class FirstCharge {
    public boolean isShow;
    public String imagePrefix;
    public String homeImageName;
}
