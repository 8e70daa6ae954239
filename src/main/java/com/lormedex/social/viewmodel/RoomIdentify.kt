package com.lormedex.social.viewmodel

/**
 * What the user card of a room member shows, worked out from the own role and the member's place:
 * selfId/targetId/roomId, the member's seat (-1 when not seated) and the card's switches;
 * isAudioOn is the member's admin state (one of the room's control admins), as the card reads it.
 */
data class RoomIdentify(
    val selfId: String,
    val targetId: String,
    val roomId: String,
    val position: Int,
    val nickname: String?,
    val extraInfo: String?,
    val role: String,
    val userType: String?,
    val userTypeLabel: String?,
    val isGuest: Boolean,
    val isManager: Boolean,
    val isAudioOn: Boolean,
    val isVoiceOpen: Boolean,
    val isBannable: Boolean,
    val isFlowersVisible: Boolean,
    val showAt: Boolean
) {
    /** The member reported from the card. */
    val reportedId: String get() = targetId
}
