package com.lormedex.feizao.live.model.event

/**
 * 示意：控制权操作成功事件
 */
class SocialHandleControlSuccessEvent(val isControl: Boolean)
