/*
 * Holds two integer compile-time constants: min is 5 and max is 30.
 */
package com.lormedex.feizao.sound.model

object RecordTime {
    const val min = 5;
    const val max = 30;
}
