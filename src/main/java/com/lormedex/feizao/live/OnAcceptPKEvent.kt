package com.lormedex.feizao.live

/**
 * 直播间-接受PK事件
 */
class OnAcceptPKEvent
