/*
 * Holds two scores as long values, one for each side.
 */
package com.lormedex.feizao.live.model;

public class OnAudioPKScoreUpdate {
    public long leftScore;
    public long rightScore;
}
