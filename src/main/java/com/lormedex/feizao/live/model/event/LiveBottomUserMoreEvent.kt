package com.lormedex.feizao.live.model.event

import com.lormedex.feizao.live.model.LiveGame

/**
 * 启动更多弹窗
 */
class LiveBottomUserMoreEvent(val unreadCount:Int,
                              val games:MutableList<LiveGame>? = null){

}
