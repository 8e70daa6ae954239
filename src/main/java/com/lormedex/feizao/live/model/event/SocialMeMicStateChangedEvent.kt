package com.lormedex.feizao.live.model.event

/**
 * 示意：自己的麦位状态发生变化，isHost 表示是否为房主
 */
class SocialMeMicStateChangedEvent(val isHost: Boolean)
