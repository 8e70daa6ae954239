/*
 * Declares a single callback, haveItemSelect, which receives a boolean success flag.
 */
package com.lormedex.feizao.sound.interfaces

interface OnTagSelectListener {
    fun haveItemSelect(success: Boolean)
}
