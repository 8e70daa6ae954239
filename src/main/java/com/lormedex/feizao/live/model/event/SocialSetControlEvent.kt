package com.lormedex.feizao.live.model.event

import com.lormedex.feizao.live.model.ControlAdmin

/**
 * 示意：设置控制权事件
 */
class SocialSetControlEvent(val bean: ControlAdmin)
