/*
 * A plain pair of title and body text, filled from the server's answer.
 */
package com.lormedex.feizao.sound.model;

/**
 * A text template read aloud while recording a voice clip.
 */
public class RecordVoiceTemplate {
    public String title;
    public String content;
}
