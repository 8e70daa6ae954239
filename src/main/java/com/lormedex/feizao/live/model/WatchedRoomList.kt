/*
 * push moves a room to the end, dropping any earlier copy, and trim then removes the oldest until
 * the list fits. With maxSize 10, an eleventh distinct push evicts the first. setMaxSize trims at
 * once, and watchedRooms returns a copy.
 */
package com.lormedex.feizao.live.model

/**
 * The rooms watched in this sliding session, newest last, at most maxSize of them; sliding up
 * sends them so the server does not offer them again.
 */
object WatchedRoomList {
    private val rooms = ArrayList<String>()
    private var maxSize = 10

    fun setMaxSize(size: Int) {
        maxSize = size
        trim()
    }

    fun push(mid: String) {
        rooms.remove(mid)
        rooms.add(mid)
        trim()
    }

    fun size(): Int = rooms.size

    fun watchedRooms(): List<String> = ArrayList(rooms)

    fun clear() {
        rooms.clear()
    }

    private fun trim() {
        // The isNotEmpty guard ends the loop when maxSize is negative: a maxSize of -3 empties the
        // list instead of failing.
        while (rooms.size > maxSize && rooms.isNotEmpty()) {
            rooms.removeAt(0)
        }
    }
}
