/*
 * Event carrying the effect switch state; constructing one also saves that state to
 * UserInfoConfig.
 */
package com.lormedex.feizao.live.model.event

import com.gj.basemodule.model.UserInfoConfig

/**
 * 特效开关事件，创建时同步保存开关状态
 */
class SocialEffectEvent(val isOpen: Boolean) {
    init {
        UserInfoConfig.getInstance().updateIsSocialLiveEffectOpen(isOpen)
    }
}
