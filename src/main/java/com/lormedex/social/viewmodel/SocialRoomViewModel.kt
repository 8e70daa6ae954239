/*
 * Holds the screen state of one social audio room and hands all network and socket work to a
 * SocialRoomRepository built from the constructor arguments. loadRoomData stores the recovery flag
 * and then calls start, which registers a RoomEventListener before it issues the loads. Load
 * callbacks and room events reach the UI in two ways. LiveData fields carry state and one-shot
 * signals. RxRelay observables carry streams of room events: the two ReplayRelays replay every
 * past value to late subscribers, while each PublishRelay delivers only to subscribers present at
 * emission. User actions are mostly forwarded to the repository, and onCleared releases it.
 */
package com.lormedex.social.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lormedex.feizao.danmu.DanmuBase
import com.lormedex.feizao.live.model.ControlAdmin
import com.lormedex.feizao.live.model.LiveGame
import com.lormedex.feizao.live.model.LivePackage
import com.lormedex.feizao.live.model.LiveRoomActivities
import com.lormedex.feizao.live.model.LiveRoomGifts
import com.lormedex.feizao.live.model.LiveRoomModeratorBean
import com.lormedex.feizao.live.model.LiveSocialRoomInfoMessageBean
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
import com.lormedex.feizao.live.model.event.SocialRoomInfoEvent
import com.lormedex.feizao.live.model.http.LiveFace
import com.lormedex.feizao.ui.window.manager.FloatWindowManager
import com.lormedex.social.R
import com.gj.basemodule.model.Result
import com.gj.basemodule.model.UserInfoConfig
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.ReplayRelay
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.util.AndroidUtils

/**
 * rid is kept public and is compared in checkUserRoleBeforeJumpOtherRoom; role and followUid only
 * seed the repository. After construction, the current role is always read back through
 * repository.getRole(), because room events can change it.
 */
class SocialRoomViewModel(
    val rid: String,
    role: SocialRoomRole,
    followUid: String?
) : ViewModel() {

    /**
     * Owned by this ViewModel alone: it is created with it and released in onCleared, so it must
     * not be used after the ViewModel is cleared.
     */
    private val repository = SocialRoomRepository(rid, role, followUid)

    private val _backgroundImage = MutableLiveData<String>()
    val backgroundImage: LiveData<String> = _backgroundImage

    private val _isShowShare = MutableLiveData<Boolean>()

    private val _isShowPaoPao = MutableLiveData<Boolean>()

    /**
     * Only ever set to 1, once after room info loads and again whenever the keyboard opens.
     * LiveData.setValue notifies active observers even when the value is unchanged, so observers
     * react to the emission, not to the number.
     */
    private val _userLevel = MutableLiveData<Byte>()
    val userLevel: LiveData<Byte> = _userLevel

    /**
     * Set to 1 as a refresh signal when the gift panel opens or updateUserCoin is called.
     */
    private val _userCoinChanged = MutableLiveData<Byte>()
    val userCoinChanged: LiveData<Byte> = _userCoinChanged

    /**
     * Taken from moderatorHost.fuid, so it becomes null when the room info has no moderatorHost.
     */
    private val _ownerId = MutableLiveData<String>()
    val ownerId: LiveData<String> = _ownerId

    /**
     * Filled first by loadBroadcastCount and then by each onCountChanged event, so the latest of
     * the two wins.
     */
    private val _broadcastCount = MutableLiveData<Int>()
    val broadcastCount: LiveData<Int> = _broadcastCount

    private val _tag = MutableLiveData<String>()
    val tag: LiveData<String> = _tag

    /**
     * Forced to false for the Owner role even if isAttention is true. Afterwards only
     * followOwnerStatusChanged changes it.
     */
    private val _isFollowOwner = MutableLiveData<Boolean>()
    val isFollowOwner: LiveData<Boolean> = _isFollowOwner

    /**
     * Values are batches, not the whole chat: msgList once on a normal load, then a one-element
     * list for each incoming chat message.
     */
    private val _historyMessages = MutableLiveData<List<OnSendMsgBean>>()
    val historyMessages: LiveData<List<OnSendMsgBean>> = _historyMessages

    private val _defaultSystemMessages = MutableLiveData<LiveSocialRoomInfoMessageBean>()
    val defaultSystemMessages: LiveData<LiveSocialRoomInfoMessageBean> = _defaultSystemMessages

    /**
     * Each value is one of the PositionEvents entries, with setPosition called on it just before
     * emission. The position read from it is therefore the one from the last click.
     */
    private val _positionClickEvent = MutableLiveData<PositionEvents>()
    val positionClickEvent: LiveData<PositionEvents> = _positionClickEvent

    /**
     * The position inside is -1 when the user was picked from outside the seats through
     * checkUserIdentify.
     */
    private val _showUserInfoWithIdentify = MutableLiveData<RoomIdentify>()
    val showUserInfoWithIdentify: LiveData<RoomIdentify> = _showUserInfoWithIdentify

    private val _myMicStatus = MutableLiveData<Boolean>()
    val myMicStatus: LiveData<Boolean> = _myMicStatus

    /**
     * Snapshot for the exit flow: the current role, whether a PK is running, and the configured
     * leave message, which is null before the live config loads.
     */
    private val _exitRoomRole = MutableLiveData<ExitRoom>()
    val exitRoomRole: LiveData<ExitRoom> = _exitRoomRole

    /**
     * Carries the role at the moment of emission. It is set after exitRoom completes, after
     * onTextSent with shouldRefreshPosition, and on onPkNotify.
     */
    private val _exit = MutableLiveData<SocialRoomRole>()
    val exit: LiveData<SocialRoomRole> = _exit

    private val _beenAdminTi = MutableLiveData<CharSequence>()
    val beenAdminTi: LiveData<CharSequence> = _beenAdminTi

    private val _atUser = MutableLiveData<AtUser>()
    val atUser: LiveData<AtUser> = _atUser

    private val _setAsControl = MutableLiveData<Boolean>()
    val setAsControl: LiveData<Boolean> = _setAsControl

    /** The control admins changed; the value tells whether the list is now empty. */
    private val _controlUpdate = MutableLiveData<Boolean>()

    fun controlUpdateEvents(): LiveData<Boolean> = _controlUpdate

    private val _beenInviteToJoin = MutableLiveData<String>()
    val beenInviteToJoin: LiveData<String> = _beenInviteToJoin

    private val _handleJoinInvite = MutableLiveData<HandleInviteJoin>()
    val handleJoinInvite: LiveData<HandleInviteJoin> = _handleJoinInvite

    private val _jump2OtherRoom = MutableLiveData<Jump2OtherRoom>()
    val jump2OtherRoom: LiveData<Jump2OtherRoom> = _jump2OtherRoom

    private val _jump2H5 = MutableLiveData<String>()
    val jump2H5: LiveData<String> = _jump2H5

    /**
     * Exactly one of the two Danmaku fields is non-null: the message form or the data form,
     * depending on which callback fired.
     */
    private val _danmaku = MutableLiveData<Danmaku>()
    val danmaku: LiveData<Danmaku> = _danmaku

    /**
     * Set to 0 on onPlayEnd; this is its only write.
     */
    private val _miniHeart = MutableLiveData<Byte>()
    val miniHeart: LiveData<Byte> = _miniHeart

    private val _onUserEnter = MutableLiveData<OnLoginBean>()
    val onUserEnter: LiveData<OnLoginBean> = _onUserEnter

    private val _onBeenInvitePK = MutableLiveData<OnAudioHandPk>()
    val onBeenInvitePK: LiveData<OnAudioHandPk> = _onBeenInvitePK

    /**
     * onPKEnd and onCancelPK both use the constant 1 purely as a signal.
     */
    private val _onPKEnd = MutableLiveData<Byte>()
    val onPKEnd: LiveData<Byte> = _onPKEnd

    private val _onCancelPk = MutableLiveData<Byte>()
    val onCancelPK: LiveData<Byte> = _onCancelPk

    private val _onRoomAllGiftsUpdate = MutableLiveData<LiveRoomGifts>()
    val onRoomAllGiftsUpdate: LiveData<LiveRoomGifts> = _onRoomAllGiftsUpdate

    private val _onPackageGiftsUpdate = MutableLiveData<LivePackage>()
    val onPackageGiftsUpdate: LiveData<LivePackage> = _onPackageGiftsUpdate

    /**
     * Set only when loadPackageGifts was asked to mark unread gifts and the loaded package reports
     * new gifts.
     */
    private val _justMarkNewPackageGift = MutableLiveData<Byte>()
    val justMarkNewPackageGift: LiveData<Byte> = _justMarkNewPackageGift

    private val _packageGiftUpdate = MutableLiveData<PackageGiftUpdate>()
    val packageGiftUpdate: LiveData<PackageGiftUpdate> = _packageGiftUpdate

    private val _needRefreshPackage = MutableLiveData<Byte>()
    val needRefreshPackage: LiveData<Byte> = _needRefreshPackage

    /**
     * Holds the bottom margin passed to onKeyboardChange.
     */
    private val _onKeyboardStateChange = MutableLiveData<Int>()
    val onKeyboardStateChange: LiveData<Int> = _onKeyboardStateChange

    private val _onSocketError = MutableLiveData<Result>()
    val onSocketError: LiveData<Result> = _onSocketError

    /**
     * Fed by onAnchorInfo from the repository listener.
     */
    private val _soundChange = MutableLiveData<SocialAnchorInfo>()
    val soundChange: LiveData<SocialAnchorInfo> = _soundChange

    private val _roomOfferList: MutableLiveData<LiveRoomActivities> = MutableLiveData()
    val roomOfferList: LiveData<LiveRoomActivities> = _roomOfferList

    /**
     * Mirrors the open flag of onRoomSocialEffect.
     */
    private val _roomPlayState = MutableLiveData<Boolean>()
    val roomPlayState: LiveData<Boolean> = _roomPlayState

    private val _showHalfWebViewDialog = MutableLiveData<String>()
    val showHalfWebViewDialog: LiveData<String> = _showHalfWebViewDialog

    private val _onOpenGiftPanel = MutableLiveData<Int>()
    val onOpenGiftPanel: LiveData<Int> = _onOpenGiftPanel

    /**
     * Rxjava event
     */
    private val _socialRoomRolePublisher = ReplayRelay.create<SocialRoomRole>()
    val socialRoomRoleChange: Observable<SocialRoomRole> = _socialRoomRolePublisher

    /**
     * The Boolean is true for the list emitted after room info loads and false for the one emitted
     * when the room social effect closes. Being a ReplayRelay, it replays both kinds to late
     * subscribers.
     */
    private val _anchorListPublisher = ReplayRelay.create<AnchorListChange>()
    val anchorListChange: Observable<AnchorListChange> = _anchorListPublisher

    /**
     * PublishRelays drop events that arrive before a subscriber attaches, so the UI must subscribe
     * before the room data starts loading to see every change.
     */
    private val _anchorChangedPublish = PublishRelay.create<SocialAnchorInfo>()
    val anchorChange: Observable<SocialAnchorInfo> = _anchorChangedPublish

    /**
     * Fed by onAnchorOffline rather than by a lock callback.
     */
    private val _lockStatusChangedPublish = PublishRelay.create<SocialAnchorInfo>()
    val lockStatusChange: Observable<SocialAnchorInfo> = _lockStatusChangedPublish

    private val _anchorPositionChangedPublish = PublishRelay.create<SocialAnchorPositionChanged>()
    val anchorPositionChange: Observable<SocialAnchorPositionChanged> =
        _anchorPositionChangedPublish

    private val _banStatusChangePublish = PublishRelay.create<BanStatus>()
    val banStatusChange: Observable<BanStatus> = _banStatusChangePublish

    /**
     * Shared sink for system lines: connect and offline notices, publish tips, sent text,
     * voice-closed notices, PK results, and the two public add methods.
     */
    private val _addSystemMessagePublish = PublishRelay.create<CharSequence>()
    val addSystemMessage: Observable<CharSequence> = _addSystemMessagePublish

    private val _onSendGiftPublisher = PublishRelay.create<OnSendGifBean>()
    val onSendGift: Observable<OnSendGifBean> = _onSendGiftPublisher

    private val _giftPlaySwitchChange = PublishRelay.create<Boolean>()

    val giftPlaySwitchChange: Observable<Boolean> = _giftPlaySwitchChange

    /**
     * Emits the whole current anchor list each time onRoomDataRefresh fires.
     */
    private val _onRoundRankChangePublisher = PublishRelay.create<List<SocialAnchorInfo>>()

    val onRoundRankChange: Observable<List<SocialAnchorInfo>> = _onRoundRankChangePublisher

    private val _onPKTimeCountDown = PublishRelay.create<Int>()

    val pkTimeCountDown: Observable<Int> = _onPKTimeCountDown

    private val _onPkStart = PublishRelay.create<OnAudioPKStart>()

    val onPKStart: Observable<OnAudioPKStart> = _onPkStart

    private val _onPKScoreUpdate = PublishRelay.create<OnAudioPKScoreUpdate>()

    val onPKScoreUpdate: Observable<OnAudioPKScoreUpdate> = _onPKScoreUpdate

    private val _onPKUsersUpdate = PublishRelay.create<OnAudioPKUserUpdate>()

    val onPKUsersUpdate: Observable<OnAudioPKUserUpdate> = _onPKUsersUpdate

    private val _onPKResult = PublishRelay.create<OnAudioPkResult>()

    val onPKResult: Observable<OnAudioPkResult> = _onPKResult

    private val _onUserSendFirstMiniHeart = PublishRelay.create<OnSendFirstFlowerBean>()

    val onUserSendFirstMiniHeart: Observable<OnSendFirstFlowerBean> = _onUserSendFirstMiniHeart

    private val _onSocialResult = PublishRelay.create<List<OnSocialResult.User>>()

    /** The winners of a round that ended. */
    val onSocialResult: Observable<List<OnSocialResult.User>> = _onSocialResult

    @JvmOverloads
    fun loadRoomData(isNetworkRecovery: Boolean = false) {
        repository.setNetworkRecovery(isNetworkRecovery)
        start()
    }

    /**
     * Issues every load at once, and each callback writes only its own fields. No order between
     * the callbacks is enforced here, so observers must not assume, for example, that the owner id
     * arrives before the background image.
     */
    private fun start() {
        // The listener is set before any load so callbacks arriving during loading find it in
        // place.
        setupRoomCallback()
        repository.loadRoomInfo {
            // When the room is not playing, the float window is marked as not showing.
            if (!it.roomInfo.isPlaying) {
                FloatWindowManager.getInstance().setShowing(false)
            }
            _userLevel.value = 1
            _ownerId.value = it.roomInfo.moderatorHost?.fuid
            // The initial anchor list is flagged true so subscribers can tell it apart from the
            // false re-emission in onRoomSocialEffect.
            _anchorListPublisher.accept(
                AnchorListChange(
                    true,
                    repository.getAnchorManager().getAnchorList()
                )
            )
            _tag.value = it.roomInfo.tag
            // Example: an Owner whose room info has isAttention true still gets false, because the
            // owner does not follow their own room.
            _isFollowOwner.value = it.roomInfo.isAttention && repository.getRole() != SocialRoomRole.Owner
            val event = SocialRoomInfoEvent(
                it.roomInfo,
                repository.getRole() == SocialRoomRole.User
            )
            // Posted sticky, so EventBus subscribers that register later still receive the last
            // room info. The second argument tells them whether the viewer is in the User role.
            EventBus.getDefault().postSticky(event)
        }
        repository.loadLiveConfig {
            _isShowShare.value = it.share?.isShowShare

            _isShowPaoPao.value = it.isPaoPao

            _backgroundImage.value = it.bgImg

            // keep the existing messages when reconnecting after a network loss
            if (repository.isNetworkRecovery())
                return@loadLiveConfig

            // Reached only when not recovering, so after a reconnect the chat list and default
            // system messages are left as they were.
            _historyMessages.value = it.msgList
            _defaultSystemMessages.value = it.messages
        }
        repository.loadBroadcastCount {
            _broadcastCount.value = it
        }
        repository.loadRoomExtraData()
        repository.loadRoomConfigData()
        repository.loadRoomStateData()
        repository.loadRoomOffers {
            _roomOfferList.value = it
        }
        // Passes true so the first package load can flag new package gifts through
        // justMarkNewPackageGift.
        loadPackageGifts(true)
    }

    private fun setupRoomCallback() {
        repository.setRoomListener(object : RoomEventListener {
            // Every change is published, and at most one system line follows. A playing anchor on
            // any seat other than 0 gets a connect line naming them. An anchor who stopped playing
            // gets the offline line only if eType is 2 and the anchor is the current user.
            override fun onAnchorChanged(anchorInfo: SocialAnchorInfo) {
                _anchorChangedPublish.accept(anchorInfo)
                if (anchorInfo.isPlaying && anchorInfo.position != 0)
                    _addSystemMessagePublish.accept(
                        AndroidUtils.getFormattedString(R.string.live_conn_success, anchorInfo.nickname)
                    )
                else if (!anchorInfo.isPlaying && anchorInfo.eType == 2 && UserInfoConfig.getInstance().id == anchorInfo.mid)
                    _addSystemMessagePublish.accept(AndroidUtils.getString(R.string.ti_offline))

            }

            // An offline anchor is routed to the lock-status stream, so seat views refresh through
            // the same path as a lock change.
            override fun onAnchorOffline(anchorInfo: SocialAnchorInfo) {
                _lockStatusChangedPublish.accept(anchorInfo)
            }

            override fun onRoleChanged(newRole: SocialRoomRole) {
                _socialRoomRolePublisher.accept(newRole)
            }

            override fun onAnchorMoved(fromInfo: SocialAnchorInfo, toInfo: SocialAnchorInfo) {
                _anchorPositionChangedPublish.accept(
                    SocialAnchorPositionChanged(
                        fromInfo,
                        toInfo
                    )
                )
            }

            override fun onPublishStateUpdate(isPlayingPaoPao: Boolean) {
                _myMicStatus.value = isPlayingPaoPao
            }

            // Chooses between two fixed strings depending on whether publishing is allowed.
            override fun onPublishTip(allowPublish: Boolean) {
                _addSystemMessagePublish.accept(
                    AndroidUtils.getString(
                        if (allowPublish) R.string.live_start_tip else R.string.error_to_restart
                    )
                )
            }

            override fun onTextChanged(text: String) {
                _beenAdminTi.value = text
            }

            // The text always becomes a system line. When shouldRefreshPosition is set, _exit is
            // also emitted with the role as the repository reports it at this moment.
            override fun onTextSent(text: CharSequence, shouldRefreshPosition: Boolean) {
                _addSystemMessagePublish.accept(text)
                if (shouldRefreshPosition) {
                    _exit.value = repository.getRole()
                }
            }

            // The ban status is always published. The voice-closed system line is added only when
            // both isShowEffectClosedTip and isEffectOpen are true.
            override fun onVoiceList(
                isEffectOpen: Boolean,
                anchorList: List<OnSocialRoomVoice>,
                isShowEffectClosedTip: Boolean
            ) {
                _banStatusChangePublish.accept(BanStatus(isEffectOpen, anchorList, isShowEffectClosedTip))
                if (isShowEffectClosedTip && isEffectOpen)
                    _addSystemMessagePublish.accept(
                        AndroidUtils.getString(
                            R.string.anchor_voice_closed
                        )
                    )
            }

            override fun onInviterUid(inviterUid: String) {
                _beenInviteToJoin.value = inviterUid
            }

            override fun onDanmakuMessage(danmakuMsg: DanmuBase.DanmakuMessage) {
                _danmaku.value = Danmaku(danmakuMsg, null)
            }

            override fun onDanmakuData(danmakuData: DanmuBase.DanmakuData) {
                _danmaku.value = Danmaku(null, danmakuData)
            }

            override fun onPlayEnd() {
                _miniHeart.value = 0
            }

            override fun onFirstFlower(data: OnSendFirstFlowerBean) {
                _onUserSendFirstMiniHeart.accept(data)
            }

            override fun onUserEntered(userBean: OnLoginBean) {
                _onUserEnter.value = userBean
            }

            override fun onChatMessage(message: OnSendMsgBean) {
                // a message of the room's chat goes where the chat so far went
                _historyMessages.value = listOf(message)
            }

            override fun onGiftSent(data: OnSendGifBean) {
                _onSendGiftPublisher.accept(data)
            }

            override fun onInvitePk(pkInfo: OnAudioHandPk) {
                _onBeenInvitePK.value = pkInfo
            }

            override fun onPkCountDown(countDown: Int) {
                _onPKTimeCountDown.accept(countDown)
            }

            override fun onPkStart(pkInfo: OnAudioPKStart) {
                _onPkStart.accept(pkInfo)
            }

            override fun onPkScore(scoreInfo: OnAudioPKScoreUpdate) {
                _onPKScoreUpdate.accept(scoreInfo)
            }

            override fun onPkUsers(usersInfo: OnAudioPKUserUpdate) {
                _onPKUsersUpdate.accept(usersInfo)
            }

            // getResultMessage can return null, and then the result still goes to onPKResult but
            // no system line is added.
            override fun onPkResult(result: OnAudioPkResult) {
                _onPKResult.accept(result)
                PKResultSystemMessage.getResultMessage(result)?.run {
                    _addSystemMessagePublish.accept(this)
                }
            }

            override fun onPkEnd() {
                _onPKEnd.value = 1
            }

            override fun onPkCancel() {
                _onCancelPk.value = 1
            }

            // Reuses the same constant-1 signal as the end of the room info load, so both trigger
            // the userLevel observers.
            override fun onKeyboardOpen() {
                _userLevel.value = 1
            }

            override fun onGiftPanelOpen() {
                _userCoinChanged.value = 1
            }

            override fun onCountChanged(count: Int) {
                _broadcastCount.value = count
            }

            override fun onPackageGift(packageId: String, count: Int) {
                _packageGiftUpdate.value = PackageGiftUpdate(packageId, count)
            }

            override fun onSocketResult(result: Result) {
                _onSocketError.value = result
            }

            override fun onAnchorInfo(socialAnchorInfo: SocialAnchorInfo) {
                _soundChange.value = socialAnchorInfo
            }

            override fun onRoomDataRefresh() {
                _onRoundRankChangePublisher.accept(
                    repository.getAnchorManager().getAnchorList()
                )
            }

            // The play state is updated for both values, but the anchor list is re-emitted,
            // flagged false, only when the effect closes.
            override fun onRoomSocialEffect(open: Boolean) {
                _roomPlayState.value = open
                if (!open)
                    _anchorListPublisher.accept(
                        AnchorListChange(
                            false,
                            repository.getAnchorManager().getAnchorList()
                        )
                    )
            }

            // Reuses _exit with the current role, so PK notifications drive the same observers as
            // a room exit.
            override fun onPkNotify() {
                _exit.value = repository.getRole()
            }

            override fun onSocialResult(winners: List<OnSocialResult.User>) {
                _onSocialResult.accept(winners)
            }
        })
    }

    /**
     * Called when the owning scope is finished for good; releasing here is what stops the
     * repository's room work.
     */
    override fun onCleared() {
        repository.release()
    }

    /**
     * Maps a tap on a seat to an action based on the current role and, for Guest and User, whether
     * the viewer is a control admin.
     */
    fun clickEmptyPositionIdentify(position: Int) {
        when (repository.getRole()) {
            // Owner example: tapping a locked seat 3 emits OwnerUnlockEvent with position 3, and
            // an unlocked one emits OwnerLockEvent.
            SocialRoomRole.Owner -> {
                val locked = repository.getAnchorManager().getAnchor(position).isLock
                val event = if (locked) PositionEvents.OwnerUnlockEvent else PositionEvents.OwnerLockEvent
                event.setPosition(position)
                _positionClickEvent.value = event
            }
            SocialRoomRole.Guest -> {
                val isControlled = repository.isControl()
                val positionLocked = repository.getAnchorManager().getAnchor(
                    position
                ).isLock
                // A control admin gets a menu event instead of acting directly: unlock for a
                // locked seat, otherwise lock or change seat.
                if (isControlled) {
                    val event = if (positionLocked) PositionEvents.ControlUnLockEvent else PositionEvents.ControlLockOrChangeEvent
                    event.setPosition(position)
                    _positionClickEvent.value = event
                    return
                }
                // A plain Guest is stopped only by a locked seat, with a toast and no event;
                // otherwise the seat change is requested at once through changePosition.
                if (positionLocked) {
                    AndroidUtils.showToastRes(R.string.seat_been_locked)
                    return
                }
                changePosition(position)
            }
            SocialRoomRole.User -> {
                val isControlled = repository.isControl()
                val positionLocked =
                    repository.getAnchorManager().getAnchor(position).isLock
                // Same rule as Guest for control admins, except the non-locked menu offers lock or
                // join instead of lock or change.
                if (isControlled) {
                    val event = if (positionLocked) PositionEvents.ControlUnLockEvent else PositionEvents.ControlLockOrJoinRoomEvent
                    event.setPosition(position)
                    _positionClickEvent.value = event
                    return
                }
                // A plain User always gets the join event, even for a locked seat; this method
                // does not check the lock here.
                val event = PositionEvents.UserJoinRoomEvent
                event.setPosition(position)
                _positionClickEvent.value = event
            }
        }
    }

    /**
     * Looks up whoever is on the seat and asks the repository to classify them. userType is passed
     * as null because only a position is known.
     */
    fun checkAnchorIdentify(position: Int) {
        val anchor = repository.getAnchorManager().getAnchor(position)
        val userId = anchor.mid
        _showUserInfoWithIdentify.value = repository.checkIdentify(
            userId,
            position,
            null,
            anchor.nickname,
            anchor.modHeadPic
        )
    }

    /**
     * Passes -1 as the position, which marks the user as not picked from a seat.
     */
    fun checkUserIdentify(userId: String, userType: String?, userNickname: String?, userAvatar: String?) {
        _showUserInfoWithIdentify.value = repository.checkIdentify(
            userId,
            -1,
            userType,
            userNickname,
            userAvatar
        )
    }

    /**
     * Seat, mic and voice actions only forward to the repository and set no field here. Any
     * outcome the UI sees comes later through listener callbacks.
     */
    fun join(position: Int) {
        repository.join(position)
    }

    fun lock(position: Int) {
        repository.lock(position)
    }

    fun unlock(position: Int) {
        repository.unlock(position)
    }

    fun leaveRoom() {
        repository.leaveRoom()
    }

    fun changePosition(position: Int) {
        repository.changePosition(position)
    }

    fun changeMyMicStatus() {
        repository.changeMyMicStatus()
    }

    fun changeVoiceStatus(isPullVoiceOpen: Boolean) {
        repository.changeVoiceStatus(isPullVoiceOpen)
    }

    /**
     * The emission is the whole result; the exit dialog reads its role, PK state and optional
     * message from it.
     */
    fun clickExitCheckRoomRole() {
        _exitRoomRole.value = ExitRoom(
            repository.getRole(),
            isPKRunning(),
            repository.getRoomData().getLiveConfig()?.leaveRoomMsg
        )
    }

    /**
     * Falls back to a fixed string when the live config or its closeConnMsg is absent.
     */
    fun getInitiativeHint(): String = repository.getRoomData().getLiveConfig()?.closeConnMsg
            ?: AndroidUtils.getString(R.string.anchor_offline_lint)

    fun exitRoom() {
        // _exit is set inside the completion callback and reads the role at that time, which may
        // differ from the role when exitRoom was called.
        repository.exitRoom {
            _exit.value = repository.getRole()
        }
    }

    fun closeWebSocket() {
        repository.closeWebSocket()
    }

    /**
     * Custom text is used only when hasBarrage is true and barrageTxt is non-null; missing extra
     * info, false or a null text all give the default hint.
     */
    fun getSendDanmakuHint(): CharSequence =
        if (repository.getRoomData().getExtraInfo()?.hasBarrage == true)
            repository.getRoomData().getExtraInfo()?.barrageTxt
                ?: AndroidUtils.getString(R.string.live_input_danmu_tip)
        else
            AndroidUtils.getString(R.string.live_input_danmu_tip)

    /**
     * Example: a broadcast card with cardNum 0 and price 10 gives the without-card hint formatted
     * with 10. cardNum 2 gives the with-card hint, and so does a missing broadcast card through
     * the elvis fallback.
     */
    fun getSendBroadcastHint(): CharSequence {
        return repository.getRoomData().getBroadcastCard()?.run {
            if (this.cardNum > 0)
                AndroidUtils.getString(R.string.chat_tips_with_broadcast_card)
            else
                AndroidUtils.getFormattedString(
                    R.string.chat_tips_without_broadcast_card,
                    price
                )
        } ?: AndroidUtils.getString(R.string.chat_tips_with_broadcast_card)
    }

    fun getRoomRole(): SocialRoomRole = repository.getRole()

    companion object {
        const val TAG = "SocialRoomViewModel"
    }

    /**
     * The repository takes the text before the target id, so the arguments are reordered here.
     */
    fun sendMessage(chatType: SendMsgTypes, toId: String, text: String) {
        repository.sendMessage(chatType, text, toId)
    }

    /**
     * Lets the UI override the value derived from room info after the user follows or unfollows.
     */
    fun followOwnerStatusChanged(isFollow: Boolean) {
        _isFollowOwner.value = isFollow
    }

    fun atUser(userId: String, userNickname: String?) {
        _atUser.value = AtUser(userId, userNickname)
    }

    /**
     * Copies the host's id, nickname and avatar into a new bean on each call, so changes to the
     * bean do not touch the anchor manager.
     */
    fun getIMOwnerInfo(): LiveRoomModeratorBean {
        repository.getAnchorManager().getHostInfo().apply {
            return LiveRoomModeratorBean(mid, nickname, modHeadPic)
        }
    }

    fun banGuest(mid: String, position: Int, isBan: Boolean) {
        repository.banGuest(mid, position, isBan)
    }

    fun tiGuest(mid: String, position: Int) {
        repository.tiGuest(mid, position)
    }

    fun tiUser(userId: String) {
        repository.tiUser(userId)
    }

    fun banUser(userId: String, isBanned: Boolean) {
        repository.banUser(userId, isBanned)
    }

    fun ownerManageControl(isSetAsControl: Boolean, userId: String) {
        // Both emissions happen only in the success callback. _controlUpdate reads getControlList
        // at that moment, so it reflects whatever admin list the room data holds then.
        repository.ownerManageControl(isSetAsControl, userId) {
            _setAsControl.value = isSetAsControl
            _controlUpdate.value = getControlList().isEmpty()
        }
    }

    fun inviteUserJoin(userId: String) {
        repository.inviteUserJoin(userId)
    }

    fun handleJoinInvite(inviteId: String, isAccept: Boolean) {
        repository.handleJoinInvite(inviteId, isAccept) {
            _handleJoinInvite.value = it
        }
    }

    /**
     * Re-entering the current room does nothing. Any role other than User gets a toast and no
     * event; for example, a Guest tapping another room stays put. Only a User emits the jump with
     * both room ids.
     */
    fun checkUserRoleBeforeJumpOtherRoom(toRid: String) {
        if (rid == toRid)
            return
        if (repository.getRole() != SocialRoomRole.User) {
            AndroidUtils.showToastRes(R.string.you_are_living_now)
            return
        }
        _jump2OtherRoom.value = Jump2OtherRoom(rid, toRid)
    }

    /**
     * Emits the url unconditionally; no role is checked here.
     */
    fun checkUserRoleBeforeJumpUrl(url: String) {
        _jump2H5.value = url
    }

    fun finishCurrentRound() {
        repository.finishCurrentRound()
    }

    fun newSystemMessage(message: CharSequence) {
        _addSystemMessagePublish.accept(message)
    }

    fun closeAllGuestsVoice(isClose: Boolean) {
        repository.closeAllGuestsVoice(isClose)
    }

    fun loadAllGifts() {
        repository.loadAllGifts {
            _onRoomAllGiftsUpdate.value = it
        }
    }

    /**
     * Defaults to false so later refreshes only replace the package contents without marking new
     * gifts again.
     */
    @JvmOverloads
    fun loadPackageGifts(markUnRead: Boolean = false) {
        repository.loadPackageGifts {
            _onPackageGiftsUpdate.value = it
            if (markUnRead && it.hasNewPkgGift)
                _justMarkNewPackageGift.value = 1
        }
    }

    fun onKeyboardChange(bottomMargin: Int) {
        _onKeyboardStateChange.value = bottomMargin
    }

    /**
     * Copies the list so removing the owner does not change the anchor manager's list. The list
     * must hold at least one entry, because removeAt(0) on an empty list throws
     * IndexOutOfBoundsException.
     */
    fun getGuestList(): ArrayList<SocialAnchorInfo> {
        repository.getAnchorManager().getAnchorList().run {
            val guestList = ArrayList<SocialAnchorInfo>(this)
            // the first entry is the owner
            guestList.removeAt(0)
            return guestList
        }
    }

    fun getOwner(): SocialAnchorInfo {
        repository.getAnchorManager().getHostInfo().run { return this }
    }

    fun getAnchorList(): List<SocialAnchorInfo> = repository.getAnchorManager().getAnchorList()

    /**
     * Returns a fresh empty list when room info is not loaded, so callers may add to the result
     * without touching room data.
     */
    fun getLiveFaces(): MutableList<LiveFace> = repository.getRoomData().getRoomInfo()?.faces ?: arrayListOf()

    /**
     * A missing room info counts as no PK running.
     */
    fun isPKRunning(): Boolean = repository.getRoomData().getRoomInfo()?.isPK == true

    fun getGameList(): List<LiveGame> = repository.getRoomData().getGames()

    fun getShareData(): Share? = repository.getRoomData().getShare()

    fun isRoomPlaying(): Boolean = repository.getRoomData().isRoomPlaying()

    /**
     * Gives an empty list when the admin data or its list is absent, so callers never see null.
     */
    fun getControlList(): List<ControlAdmin> =
        repository.getRoomData().getAdmin()?.list ?: arrayListOf()

    fun handlePKInvite(isAccept: Boolean) {
        repository.handlePKInvite(isAccept)
    }

    fun exitPK() {
        repository.exitPK()
    }

    fun isShowShare(): Boolean = repository.isShowShare()

    fun updateUserCoin() {
        _userCoinChanged.value = 1
    }

    /**
     * Persists the switch in user config first, then notifies subscribers, so anyone reading the
     * config on receipt sees the new value.
     */
    fun changeGiftPlayEffectSwitch(isOpen: Boolean) {
        UserInfoConfig.getInstance().updateIsSocialLiveEffectOpen(isOpen)
        _giftPlaySwitchChange.accept(isOpen)
    }

    fun showHalfWebView(url: String) {
        _showHalfWebViewDialog.value = url
    }

    /**
     * Same stream as newSystemMessage; this variant only accepts a String.
     */
    fun addSystemMessage(message: String) {
        _addSystemMessagePublish.accept(message)
    }

    fun openGiftPanel(position: Int) {
        _onOpenGiftPanel.value = position
    }

    /**
     * A constant 1 used only as a signal asking observers to reload the package.
     */
    fun refreshPackage() {
        _needRefreshPackage.value = 1
    }

    fun sendMiniHeart() {
        repository.sendMiniHeart()
    }
}
