package com.lormedex.social.viewmodel

import com.lormedex.feizao.danmu.DanmuBase.DanmakuActEntity
import com.lormedex.feizao.danmu.DanmuBase.DanmakuEntity

/**
 * Either entry may be null.
 */
class Danmaku(val normal: DanmakuEntity?, val activity: DanmakuActEntity?) {
}
