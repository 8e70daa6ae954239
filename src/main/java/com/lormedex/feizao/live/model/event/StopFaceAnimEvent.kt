package com.lormedex.feizao.live.model.event

/**
 * 停止播放动画的消息
 */
class StopFaceAnimEvent(val position: Int)
