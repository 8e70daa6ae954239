package com.lormedex.feizao.live.model.event

/**
 *功能描述：房间是否在播放中
 */
class SocialRoomPlayingEvent(val isPlaying: Boolean)
