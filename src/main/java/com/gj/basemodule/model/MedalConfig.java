/*
 * Plain data holder that pairs an image base string with a list of medals.
 */
package com.gj.basemodule.model;

import java.util.List;

/**
 * The medals config (/app/getMedalsConfig): the images' base URL and the medals.
 */
public class MedalConfig {
    public String imageBase;
    public List<MedalConfigBean> medals;
}
