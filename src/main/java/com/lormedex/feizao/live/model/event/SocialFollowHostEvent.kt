/*
 * Event holding one read-only flag, isFollow, fixed at construction.
 */
package com.lormedex.feizao.live.model.event

class SocialFollowHostEvent(val isFollow: Boolean)
