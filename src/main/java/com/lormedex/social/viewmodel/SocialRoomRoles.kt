/*
 * Maps an integer role code to SocialRoomRole: 0 is Owner, 1 is Guest, and any other value,
 * including a negative one, is User.
 */
package com.lormedex.social.viewmodel

object SocialRoomRoles {
    @JvmStatic
    fun of(value: Int): SocialRoomRole {
        return when (value) {
            0 -> SocialRoomRole.Owner
            1 -> SocialRoomRole.Guest
            else -> SocialRoomRole.User
        }
    }
}
