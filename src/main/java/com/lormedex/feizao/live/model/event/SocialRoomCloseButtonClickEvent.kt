package com.lormedex.feizao.live.model.event

/**
 *功能描述：点击关闭房间按钮
 */
class SocialRoomCloseButtonClickEvent()
