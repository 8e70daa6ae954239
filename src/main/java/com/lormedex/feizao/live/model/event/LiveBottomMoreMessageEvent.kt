package com.lormedex.feizao.live.model.event

/**
 * 启动活动更多消息弹窗
 */
class LiveBottomMoreMessageEvent
