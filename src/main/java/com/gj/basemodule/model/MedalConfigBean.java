/*
 * Plain data holder with two getters; rate starts at 1, meaning equal width and height, until
 * something assigns it.
 */
package com.gj.basemodule.model;

/**
 * One medal of the medals config: its image, an animated image and the image's width / height.
 */
public class MedalConfigBean {
    public String id;
    public String name;
    public String pic;
    public String gifName;
    public float rate = 1f;

    public String getGifName() {
        return gifName;
    }

    public float getRate() {
        return rate;
    }
}
