/*
 * Three fixed constants with no data or behaviour; callers compare against them.
 */
package com.lormedex.social.viewmodel

/**
 * Who the current user is in a social room: its owner, a guest on a seat, or a listener.
 */
enum class SocialRoomRole {
    Owner, Guest, User
}
