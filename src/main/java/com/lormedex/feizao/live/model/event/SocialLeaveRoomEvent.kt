package com.lormedex.feizao.live.model.event

/**
 * 离开房间操作
 */
class SocialLeaveRoomEvent(var isSwitchToUser: Boolean = false)
