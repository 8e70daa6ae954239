/*
 * The callbacks SocialRoomRepository uses to hand socket events and load results to its single
 * listener, which the repository drops in release.
 */
package com.lormedex.social.viewmodel

import com.gj.basemodule.model.Result
import com.lormedex.feizao.danmu.DanmuBase
import com.lormedex.feizao.live.model.OnAudioHandPk
import com.lormedex.feizao.live.model.OnAudioPKScoreUpdate
import com.lormedex.feizao.live.model.OnAudioPKStart
import com.lormedex.feizao.live.model.OnAudioPKUserUpdate
import com.lormedex.feizao.live.model.OnAudioPkResult
import com.lormedex.feizao.live.model.OnLoginBean
import com.lormedex.feizao.live.model.OnSendFirstFlowerBean
import com.lormedex.feizao.live.model.OnSendGifBean
import com.lormedex.feizao.live.model.OnSendMsgBean
import com.lormedex.feizao.live.model.OnSocialResult
import com.lormedex.feizao.live.model.OnSocialRoomVoice
import com.lormedex.feizao.live.model.SocialAnchorInfo

/** What SocialRoomRepository reports to SocialRoomViewModel, on the main thread. */
interface RoomEventListener {
    fun onAnchorChanged(anchorInfo: SocialAnchorInfo)
    fun onAnchorOffline(anchorInfo: SocialAnchorInfo)
    /**
     * Fired when the own seat is taken while a User (becoming Guest) or left while a Guest
     * (becoming User).
     */
    fun onRoleChanged(newRole: SocialRoomRole)
    fun onAnchorMoved(fromInfo: SocialAnchorInfo, toInfo: SocialAnchorInfo)
    /**
     * Carries the own seat's voice-open flag; it is not fired while the user has no seat.
     */
    fun onPublishStateUpdate(isPlayingPaoPao: Boolean)
    fun onPublishTip(allowPublish: Boolean)
    fun onTextChanged(text: String)
    fun onTextSent(text: CharSequence, shouldRefreshPosition: Boolean)
    /**
     * isEffectOpen is true for the open-voice event and false for the close-voice event; the
     * repository always passes false for the tip.
     */
    fun onVoiceList(isEffectOpen: Boolean, anchorList: List<OnSocialRoomVoice>, isShowEffectClosedTip: Boolean)
    fun onInviterUid(inviterUid: String)
    fun onDanmakuMessage(danmakuMsg: DanmuBase.DanmakuMessage)
    fun onDanmakuData(danmakuData: DanmuBase.DanmakuData)
    fun onPlayEnd()
    fun onFirstFlower(data: OnSendFirstFlowerBean)
    fun onUserEntered(userBean: OnLoginBean)
    fun onChatMessage(message: OnSendMsgBean)
    fun onGiftSent(data: OnSendGifBean)
    fun onInvitePk(pkInfo: OnAudioHandPk)
    /**
     * Fired once per second by the repository's PK timer, on the main thread.
     */
    fun onPkCountDown(countDown: Int)
    fun onPkStart(pkInfo: OnAudioPKStart)
    fun onPkScore(scoreInfo: OnAudioPKScoreUpdate)
    fun onPkUsers(usersInfo: OnAudioPKUserUpdate)
    /**
     * Sent just before onPkEnd, after the PK flag is cleared and the timer is stopped.
     */
    fun onPkResult(result: OnAudioPkResult)
    fun onPkEnd()
    fun onPkCancel()
    fun onKeyboardOpen()
    fun onGiftPanelOpen()
    fun onCountChanged(count: Int)
    fun onPackageGift(packageId: String, count: Int)
    /**
     * Receives only socket ON_ERROR events that carry a Result.
     */
    fun onSocketResult(result: Result)
    fun onAnchorInfo(socialAnchorInfo: SocialAnchorInfo)
    /**
     * Fired after the seats finish loading and when a new package gift arrives.
     */
    fun onRoomDataRefresh()
    fun onRoomSocialEffect(open: Boolean)
    fun onPkNotify()
    /**
     * Never fired with an empty list; empty or missing winners are dropped first.
     */
    fun onSocialResult(winners: List<OnSocialResult.User>)
}
