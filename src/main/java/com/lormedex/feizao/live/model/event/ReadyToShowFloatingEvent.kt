/*
 * Event with no state, so its delivery itself is the signal.
 */
package com.lormedex.feizao.live.model.event

class ReadyToShowFloatingEvent
