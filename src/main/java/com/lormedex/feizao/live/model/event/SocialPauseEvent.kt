package com.lormedex.feizao.live.model.event

/**
 * 暂停事件
 */
class SocialPauseEvent()
