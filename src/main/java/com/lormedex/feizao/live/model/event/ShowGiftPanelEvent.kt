package com.lormedex.feizao.live.model.event

/**
 * 展开礼物面板
 */
class ShowGiftPanelEvent(val position: Int)
