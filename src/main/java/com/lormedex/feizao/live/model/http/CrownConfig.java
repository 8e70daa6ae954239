/*
 * Public-field bean with the two int bounds of one crown tier.
 */
package com.lormedex.feizao.live.model.http;

public class CrownConfig {
    /** a crown tier holds the scores in [start, end) */
    public int start;
    public int end;
}
