/*
 * Carries the exiting user's room role, a PK flag and an optional exit hint.
 */
package com.lormedex.social.viewmodel

class ExitRoom(val role: SocialRoomRole, val isPK: Boolean, val guestExitHint: String? = null)
