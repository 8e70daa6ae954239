/*
 * Groups one recommendation block of the hot feed; the constructor sets all three public fields in
 * one step.
 */
package com.lormedex.feizao.model;

import java.util.List;

/**
 * An official or activity recommendation block of the hot feed: its anchors in rows of two and the
 * service QQ of its service cards.
 */
public class HotRecommend {
    public boolean isOfficial;
    public String qq;
    /**
     * The outer list holds the rows and each inner list holds one row's anchors.
     */
    public List<List<AnchorBean>> anchors;

    public HotRecommend(boolean isOfficial, String qq, List<List<AnchorBean>> anchors) {
        this.isOfficial = isOfficial;
        this.qq = qq;
        this.anchors = anchors;
    }
}
