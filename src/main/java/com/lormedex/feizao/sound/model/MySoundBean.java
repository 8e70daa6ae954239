/*
 * Pairs a voice type's id and name with an AudioUrlsBean for its clip.
 */
package com.lormedex.feizao.sound.model;

/**
 * One row of "my sounds": a voice type and the clip recorded for it, if any.
 */
public class MySoundBean {
    public int typeId;
    public String typeName;
    public AudioUrlsBean bean;
}
