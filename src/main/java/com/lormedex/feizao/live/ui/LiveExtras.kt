package com.lormedex.feizao.live.ui

/**直播间Id*/
const val EXTRA_RID = "extra_rid"
/**是否是电台直播间*/
const val EXTRA_IS_AUDIO_LIVE = "extra_is_audio_live"
