/*
 * Event pairing a nullable streamId with a float level value.
 */
package com.lormedex.feizao.live.model.event

class SocialAudioSoundEvent(val streamId: String?, val level: Float) {
}
