/*
 * Receives the adapter position of a row whose manager removal succeeded.
 */
package com.lormedex.feizao.live.itembinder

interface OnRemoveRoomManagerListener {
    fun onRemoved(position: Int)
}
