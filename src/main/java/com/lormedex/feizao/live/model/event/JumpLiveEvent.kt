/*
 * Empty event class whose type alone carries meaning to its subscribers.
 */
package com.lormedex.feizao.live.model.event

class JumpLiveEvent {
}
