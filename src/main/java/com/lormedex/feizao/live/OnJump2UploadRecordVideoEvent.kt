package com.lormedex.feizao.live

import com.lormedex.feizao.live.model.RecordEventModel

/*
 * 录屏时，点击上传
 */
class OnJump2UploadRecordVideoEvent(val model: RecordEventModel)
