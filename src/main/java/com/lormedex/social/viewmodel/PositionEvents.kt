/*
 * Each event is a singleton object, so the position is shared state that must be set right before
 * the event is dispatched and read at once by the receiver.
 */
package com.lormedex.social.viewmodel

/** What a tap on a seat means for the own role: lock/unlock as owner, lock/change/join as control, join as user. */
sealed class PositionEvents {
    /**
     * Stays -1 until setPosition is first called; a later call overwrites it for every holder of
     * the same object.
     */
    var position: Int = -1
        private set

    /**
     * The public setter is the only way in, because the property setter is private.
     */
    fun setPosition(position: Int) {
        this.position = position
    }

    object OwnerLockEvent : PositionEvents()
    object OwnerUnlockEvent : PositionEvents()
    object ControlUnLockEvent : PositionEvents()
    object ControlLockOrChangeEvent : PositionEvents()
    object ControlLockOrJoinRoomEvent : PositionEvents()
    object UserJoinRoomEvent : PositionEvents()
}
