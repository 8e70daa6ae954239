package com.lormedex.feizao.event

/**
 * 显示验证码
 */
class ShowCheckCodeEvent
