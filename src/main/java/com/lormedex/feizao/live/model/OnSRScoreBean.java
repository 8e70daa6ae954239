/*
 * Wraps a list of AudioScore entries and nothing else.
 */
package com.lormedex.feizao.live.model;

import java.util.List;

public class OnSRScoreBean {
    public List<AudioScore> list;
}
