/*
 * Holds two lookup tables that turn a RecordState into a small branch number by indexing with its
 * ordinal, and each table is sized to the enum's value count. Both tables give READY 1, RECORDING
 * 2 and FINISH_RECORD 3, but they number the last three states differently, so each table belongs
 * to one branching site and the two must not be swapped. Any state not listed here reads as 0.
 */
package com.lormedex.feizao.sound;

import com.lormedex.feizao.sound.model.RecordState;

/**
 * RecordState 在两处 when 分支中对应的分支序号
 */
public final class RecordStateSwitchMap {
    public static final int[] $SwitchMap$com$lormedex$feizao$sound$model$RecordState = new int[RecordState.values().length];
    public static final int[] $SwitchMap$com$lormedex$feizao$sound$model$RecordState$;

    static {
        $SwitchMap$com$lormedex$feizao$sound$model$RecordState[RecordState.READY.ordinal()] = 1;
        $SwitchMap$com$lormedex$feizao$sound$model$RecordState[RecordState.RECORDING.ordinal()] = 2;
        $SwitchMap$com$lormedex$feizao$sound$model$RecordState[RecordState.FINISH_RECORD.ordinal()] = 3;
        $SwitchMap$com$lormedex$feizao$sound$model$RecordState[RecordState.FINISH_PLAY.ordinal()] = 4;
        $SwitchMap$com$lormedex$feizao$sound$model$RecordState[RecordState.PLAY.ordinal()] = 5;
        $SwitchMap$com$lormedex$feizao$sound$model$RecordState[RecordState.PAUSE.ordinal()] = 6;
        // The second table is allocated in the static block because its final field has no
        // initializer; here PLAY maps to 4, while the first table maps it to 5.
        $SwitchMap$com$lormedex$feizao$sound$model$RecordState$ = new int[RecordState.values().length];
        $SwitchMap$com$lormedex$feizao$sound$model$RecordState$[RecordState.READY.ordinal()] = 1;
        $SwitchMap$com$lormedex$feizao$sound$model$RecordState$[RecordState.RECORDING.ordinal()] = 2;
        $SwitchMap$com$lormedex$feizao$sound$model$RecordState$[RecordState.FINISH_RECORD.ordinal()] = 3;
        $SwitchMap$com$lormedex$feizao$sound$model$RecordState$[RecordState.PLAY.ordinal()] = 4;
        $SwitchMap$com$lormedex$feizao$sound$model$RecordState$[RecordState.PAUSE.ordinal()] = 5;
        $SwitchMap$com$lormedex$feizao$sound$model$RecordState$[RecordState.FINISH_PLAY.ordinal()] = 6;
    }
}
