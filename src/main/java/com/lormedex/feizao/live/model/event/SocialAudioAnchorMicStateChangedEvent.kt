/*
 * Event carrying one immutable isOpen flag on to its subscribers.
 */
package com.lormedex.feizao.live.model.event

class SocialAudioAnchorMicStateChangedEvent(val isOpen:Boolean) {
}
