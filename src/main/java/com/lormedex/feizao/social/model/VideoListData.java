/*
 * Common type for grid entries, so that one list can mix videos and footers.
 */
package com.lormedex.feizao.social.model;

/**
 * An entry of a video grid; type 1 is the "no more" footer.
 */
public interface VideoListData {
    int getType();
}
