/*
 * Declares six plain states with no fields or methods attached.
 */
package com.lormedex.feizao.sound.model;

/**
 * States of the voice recording screen.
 */
public enum RecordState {
    READY, RECORDING, FINISH_RECORD, FINISH_PLAY, PLAY, PAUSE
}
