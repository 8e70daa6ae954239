package com.lormedex.feizao.live

import com.lormedex.feizao.live.model.RecordEventModel

/**
 * 录屏时，点击分享
 */
class OnJump2ShareRecordVideoEvent(val model: RecordEventModel)
