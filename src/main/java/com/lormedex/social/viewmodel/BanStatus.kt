package com.lormedex.social.viewmodel

import com.lormedex.feizao.live.model.OnSocialRoomVoice

/** The seats' voices changed: whether the voice effect is open, the seats, whether to tell the closed tip. */
data class BanStatus(
    val isEffectOpen: Boolean,
    val anchorList: List<OnSocialRoomVoice>,
    val isShowEffectClosedTip: Boolean
)
