/*
 * Holds one danmaku as either a normal message or activity data; either may be null.
 */
package com.lormedex.social.viewmodel

import com.lormedex.feizao.danmu.DanmuBase.DanmakuData
import com.lormedex.feizao.danmu.DanmuBase.DanmakuMessage

class Danmaku(val normal: DanmakuMessage?, val activity: DanmakuData?) {
}
