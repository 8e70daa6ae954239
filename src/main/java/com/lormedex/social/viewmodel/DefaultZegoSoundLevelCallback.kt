/*
 * Implements both sound-level callbacks with empty bodies, so an open subclass can override only
 * the update it needs.
 */
package com.lormedex.social.viewmodel

import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo

open class DefaultZegoSoundLevelCallback : IZegoSoundLevelCallback {
    override fun onSoundLevelUpdate(info: Array<out ZegoSoundLevelInfo>?) {
    }

    override fun onCaptureSoundLevelUpdate(zegoSoundLevelInfos: ZegoSoundLevelInfo?) {
    }
}
