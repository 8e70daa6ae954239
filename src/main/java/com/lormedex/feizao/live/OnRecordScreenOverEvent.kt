package com.lormedex.feizao.live

/*
 * 录屏结束事件
 */
class OnRecordScreenOverEvent(val isUploadSuccess: Boolean = false)
