package com.lormedex.feizao.live.model.event

/**
 * PK结果消息
 *
 * status : 类型
 * msg   : 消息文字
 * nickname : 昵称
 */
class SocialPKResultMsgEvent(val status: Int, val msg: String?, var nickname: String? = null)
