package com.lormedex.feizao.live.model.event

import com.lormedex.feizao.live.model.ControlAdmin

/**
 * 示意：收回控制权
 */
class SocialUnSetControlEvent(val bean: ControlAdmin)
