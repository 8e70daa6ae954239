/*
 * Holds the two anchor lists of one feed page as public fields; a list that is not set stays null.
 */
package com.lormedex.feizao.model;

import java.util.List;

/**
 * A page of the theme-3 recommend feed: today's recommended anchors and the anchors live now.
 */
public class LiveRecommendBean {
    public List<AnchorBean> recommend;
    public List<AnchorBean> hot;
}
