/*
 * A URL paired with a ratio; rate starts at 1, meaning equal width and height.
 */
package com.gj.basemodule.model;

/**
 * A medal's image URL and its width / height.
 */
public class MedalConfigSampleBean {
    public String url;
    public float rate = 1f;

    public String getUrl() {
        return url;
    }

    public float getRate() {
        return rate;
    }
}
