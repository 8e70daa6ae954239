/*
 * Plain holder; both strings stay null until set.
 */
package com.lormedex.feizao.fansmedal.model;

/**
 * The result of /fans/setMedal: the medal picture and name now set.
 */
public class FansMedalResultBean {

    public String medalPic;
    public String medalName;
}
