package com.lormedex.feizao.live.model.event

/**
 * 语音房语音控制事件
 */
class SocialAudioVoiceEvent(val isClose: Boolean)
