package com.lormedex.feizao.live.model.event

import com.lormedex.feizao.live.model.SocialLiveRoomInfoBean

/**
 * 房间信息事件
 */
class SocialRoomInfoEvent(var info: SocialLiveRoomInfoBean, var isUser: Boolean = false, var isRecovery:Boolean = false)
