/*
 * Holds one social room's loaded data and turns view-model commands into API calls and socket
 * sends. Loads go through SchedulerTransformer; their results are stored in SocialRoomData and
 * handed to callbacks, while errors go to ApiErrorObserver and leave the callback uncalled. Seats
 * live in a LiveAnchorManager instance. Socket events, registered at construction, arrive in
 * onMessage, which updates the seats, role and room info before calling the RoomEventListener.
 * Call setRoomListener before events matter, and call release once to unregister, cancel all work
 * and free this room's socket and seats.
 */
package com.lormedex.social.viewmodel

import com.gj.basemodule.model.Result
import com.gj.basemodule.model.ResultBean
import com.gj.basemodule.model.ResultListBean
import com.gj.basemodule.model.UserInfoConfig
import com.lormedex.feizao.common.observer.ApiErrorObserver
import com.lormedex.feizao.live.api.LiveAnchorManager
import com.lormedex.feizao.live.api.LiveRoomApi
import com.lormedex.feizao.live.api.LiveRoomApi2
import com.lormedex.feizao.live.api.SocialRoomApi
import com.lormedex.feizao.live.model.*
import com.lormedex.feizao.websocket.live.LiveWebSocketManager
import com.lormedex.social.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import tv.zenlemex.core.message.MessageCenter
import tv.zenlemex.core.message.MessageEvent
import tv.zenlemex.core.message.MessageListener
import tv.zenlemex.core.rx.SchedulerTransformer
import tv.zenlemex.core.util.AndroidUtils
import java.util.concurrent.TimeUnit

/** What the repository loaded for the room: room info, config, extra info, broadcast card, share, games, admins. */
class SocialRoomData {
    /**
     * Set by loadRoomInfo; socket events later change its isPK and isControlAdmin flags in place.
     */
    internal var roomInfo: SocialLiveRoomInfoBean? = null
    internal var liveConfig: SocialLiveConfig? = null
    internal var extraInfo: LiveRoomExtraInfo? = null
    internal var broadcastCard: LiveBroadcastCard? = null
    /**
     * Built in loadLiveConfig from the config and the host in roomInfo, so its host id and
     * nickname are null when the room info has not loaded yet.
     */
    internal var share: Share? = null
    internal var games: List<LiveGame> = emptyList()
    internal var admin: SocialRoomAdmin? = null

    /** Whether a PK runs in the room (the PK menu and the exit dialogs ask). */
    fun isRoomPlaying(): Boolean = roomInfo?.isPK == true
    fun getRoomInfo(): SocialLiveRoomInfoBean? = roomInfo
    fun getLiveConfig(): SocialLiveConfig? = liveConfig
    fun getExtraInfo(): LiveRoomExtraInfo? = extraInfo
    fun getBroadcastCard(): LiveBroadcastCard? = broadcastCard
    fun getShare(): Share? = share
    fun getGames(): List<LiveGame> = games
    fun getAdmin(): SocialRoomAdmin? = admin
}

/** The room info as loadRoomInfo hands it on. */
class LoadedRoomInfo(val roomInfo: SocialLiveRoomInfoBean)

/**
 * The social room's data and commands for SocialRoomViewModel: loads through LiveRoomApi, LiveRoomApi2
 * and SocialRoomApi, keeps the seats in LiveAnchorManager, connects the room socket and turns its
 * MessageCenter events into RoomEventListener calls.
 */
class SocialRoomRepository(
    private val rid: String,
    private var role: SocialRoomRole,
    private val followUid: String?
) : MessageListener {

    private val api = LiveRoomApi.getInstance()
    private val api2 = LiveRoomApi2.getInstance()
    private val socialApi = SocialRoomApi.getInstance()
    /**
     * Holds every load, fire, exit and invite-answer subscription and the PK timer; release clears
     * them all together.
     */
    private val disposables = CompositeDisposable()
    private val roomData = SocialRoomData()
    private val webSocket = SocialRoomWebSocket(rid)
    /**
     * While this is null, onMessage returns before touching the seats, so events that arrive then
     * change nothing.
     */
    private var listener: RoomEventListener? = null
    private var networkRecovery = false
    /**
     * Kept so that a new PK start or a PK result can stop the running countdown.
     */
    private var pkTimer: Disposable? = null
    /** The seats its room's screen opened (init): another room opened before this one is released has its own. */
    private val seats = LiveAnchorManager.getInstance()

    init {
        // Registration starts at construction, so events can arrive before a listener is set;
        // those events are dropped.
        MessageCenter.getInstance().register(SOCKET_EVENTS, this)
    }

    /** The server's refusal is shown as the room's other calls show it (ApiErrorObserver's toast). */
    private fun <T> Observable<T>.load(onNext: (T) -> Unit) {
        // Every load is added to disposables, so release cancels it. On error only
        // ApiErrorObserver runs and onNext is never called.
        disposables.add(compose(SchedulerTransformer<T>()).subscribe({ onNext(it) }, { ApiErrorObserver<T>().onError(it) }))
    }

    /**
     * The result is ignored, but errors are still shown through load's error path.
     */
    private fun <T> Observable<T>.fire() = load { }

    fun setRoomListener(listener: RoomEventListener) {
        this.listener = listener
    }

    fun setNetworkRecovery(isNetworkRecovery: Boolean) {
        networkRecovery = isNetworkRecovery
    }

    fun isNetworkRecovery(): Boolean = networkRecovery

    fun getAnchorManager(): LiveAnchorManager = seats

    fun getRole(): SocialRoomRole = role

    fun getRoomData(): SocialRoomData = roomData

    /**
     * False until the room info has loaded; the setCtrlAdmin and unsetCtrlAdmin events flip it for
     * the own user.
     */
    fun isControl(): Boolean = roomData.roomInfo?.isControlAdmin == true

    fun isShowShare(): Boolean = roomData.share?.isShowShare == true

    fun loadRoomInfo(callback: (LoadedRoomInfo) -> Unit) {
        // The steps are ordered: store the info, connect the socket, fetch the anchors, fill the
        // seats, report the own voice, then refresh. The callback runs right after connecting and
        // before the anchors arrive, so the seats may still be empty at that point.
        socialApi.fetchSocialRoomInfo(rid).load { info ->
            roomData.roomInfo = info
            webSocket.address(info, followUid).connect()
            socialApi.fetchConnectedAnchors(rid).load { anchors ->
                getAnchorManager().setAnchors(anchors)
                // the host's own seat, taken as his room opens: the mic button's first picture
                reportMyVoice()
                listener?.onRoomDataRefresh()
            }
            callback(LoadedRoomInfo(info))
        }
    }

    fun loadLiveConfig(callback: (SocialLiveConfig) -> Unit) {
        socialApi.fetchSocialConfig(rid, true, false).load { config ->
            roomData.liveConfig = config
            // Reads the host from roomInfo, so calling this before loadRoomInfo finishes gives a
            // share with null host fields.
            val host = roomData.roomInfo?.moderatorHost
            roomData.share = Share(config, host?.id, host?.nickName)
            callback(config)
        }
    }

    fun loadBroadcastCount(callback: (Int) -> Unit) {
        api.fetchBroadcastCard().load {
            roomData.broadcastCard = it
            callback(it.cardNum)
        }
    }

    fun loadRoomExtraData() {
        api2.fetchExtraInfo(rid).load { roomData.extraInfo = it }
    }

    fun loadRoomConfigData() {
        api.fetchGameList(rid).load { roomData.games = it }
    }

    fun loadRoomStateData() {
        api2.getSocialRoomAdmins(rid).load {
            roomData.admin = it
            // A missing list becomes an empty one, so checkIdentify's admin lookup works.
            getAnchorManager().adminList = it.list ?: ArrayList()
        }
    }

    fun loadRoomOffers(callback: (LiveRoomActivities) -> Unit) {
        // These gift and offer loads pass their results through without storing them in
        // SocialRoomData.
        api2.fetchActivities(rid).load(callback)
    }

    fun loadAllGifts(callback: (LiveRoomGifts) -> Unit) {
        api2.getRoomGifts(rid).load(callback)
    }

    fun loadPackageGifts(callback: (LivePackage) -> Unit) {
        api.fetchLivePackage(rid).load(callback)
    }

    /**
     * Example: the owner opens a seated guest's card. isGuest is true, the label becomes "2",
     * isManager is true, bannable is true, flowers are shown and @ is shown. A plain, unseated
     * user opening their own card gets label = userType and every switch false. The avatar
     * argument fills extraInfo.
     */
    fun checkIdentify(userId: String, position: Int, userType: String?, nickname: String?, avatar: String?): RoomIdentify {
        val selfId = UserInfoConfig.getInstance().id
        val anchor = getAnchorManager().getAnchor(userId)
        val isGuest = anchor != null
        val isManager = role == SocialRoomRole.Owner || isControl()
        val isSelf = selfId == userId
        return RoomIdentify(
            selfId, userId, rid, position, nickname, avatar,
            role.name, userType, if (isGuest) "2" else userType, isGuest, isManager,
            getAnchorManager().adminList.any { it.uid == userId }, anchor?.isOpenVoice == true,
            isManager && !isSelf, isGuest, !isSelf
        )
    }

    fun join(position: Int) = api2.applySeat(rid, position).fire()

    fun lock(position: Int) = api2.lockSeat(rid, position).fire()

    fun unlock(position: Int) = api2.unlockSeat(rid, position).fire()

    fun leaveRoom() = api2.leaveSeat(rid).fire()

    /**
     * Unlike join, this also passes the own user id to applySeat.
     */
    fun changePosition(position: Int) = api2.applySeat(UserInfoConfig.getInstance().id, rid, position).fire()

    fun changeMyMicStatus() {
        // Does nothing when the user has no seat.
        val mine = getAnchorManager().getMyAnchorInfo() ?: return
        // Sends the inverse of the seat's current voice flag, so an open mic is requested closed
        // and a closed mic open.
        api2.updateSeats(rid, listOf(mine.position), !mine.isOpenVoice, false).fire()
    }

    fun changeVoiceStatus(isPullVoiceOpen: Boolean) {
        // Only sets the local flag; no request is sent.
        getAnchorManager().isMicOn = isPullVoiceOpen
    }

    fun exitRoom(callback: () -> Unit) {
        // Role picks the endpoint; every role other than Owner and Guest quits as a viewer.
        val call = when (role) {
            SocialRoomRole.Owner -> api2.closeRoomAsHost(rid)
            SocialRoomRole.Guest -> api2.leaveRoomAsAnchor(rid)
            else -> api2.quitRoom(rid)
        }
        // The callback runs on success and on error alike, so leaving goes on even when the
        // request fails; no error toast shows here.
        disposables.add(call.compose(SchedulerTransformer()).subscribe({ callback() }, { callback() }))
    }

    fun closeWebSocket() = webSocket.disconnect()

    fun sendMessage(chatType: SendMsgTypes, text: String, toId: String) {
        when (chatType) {
            SendMsgTypes.Chat -> webSocket.sendChat(toId, text)
            SendMsgTypes.Broadcast -> webSocket.sendBroadcast(text)
            // Danmaku is sent with the barrage flag false until the extra info has loaded.
            SendMsgTypes.Danmaku -> webSocket.sendDanmaku(toId, text, roomData.extraInfo?.hasBarrage == true)
        }
    }

    fun banGuest(mid: String, position: Int, isBan: Boolean) =
        api2.updateSeats(rid, listOf(position), !isBan, true).fire()

    fun tiGuest(mid: String, position: Int) = LiveWebSocketManager.getInstance().removeSeatUser(mid)

    fun tiUser(userId: String) = webSocket.tiUser(userId)

    fun banUser(userId: String, isBanned: Boolean) =
        if (isBanned) webSocket.banUser(userId) else webSocket.unbanUser(userId)

    fun ownerManageControl(isSetAsControl: Boolean, userId: String, callback: () -> Unit) {
        // The callback runs only after both the set or unset call and the admin reload succeed; if
        // either fails it never runs.
        val call = if (isSetAsControl) api2.setCtrlAdmin(rid, userId) else api2.unsetCtrlAdmin(rid, userId)
        call.load {
            api2.getSocialRoomAdmins(rid).load { admins ->
                roomData.admin = admins
                getAnchorManager().adminList = admins.list ?: ArrayList()
                callback()
            }
        }
    }

    fun inviteUserJoin(userId: String) = api2.inviteUser(rid, userId).fire()

    fun handleJoinInvite(inviteId: String, isAccept: Boolean, callback: (HandleInviteJoin) -> Unit) {
        // Accept is sent as 1 and refuse as -1.
        disposables.add(api2.answerInvite(rid, if (isAccept) 1 else -1, inviteId)
            .compose(SchedulerTransformer())
            .subscribe({ callback(HandleInviteJoin(isAccept, 0, null)) },
                { callback(HandleInviteJoin(isAccept, -1, it.message)) }))
    }

    fun finishCurrentRound() = api2.startScore(rid, 0).fire()

    fun closeAllGuestsVoice(isClose: Boolean) {
        // Collects every seat except position 0 that has a user. Example: position 0 holds the
        // owner, 1 holds mid "a" and 2 is empty, giving [1].
        val seats = getAnchorManager().getAnchors().filter { it.position > 0 && !it.mid.isNullOrEmpty() }.map { it.position }
        // isClose true sends open false for all of those seats in one call.
        api2.updateControlSetting(rid, seats, !isClose, true).fire()
    }

    fun handlePKInvite(isAccept: Boolean) =
        (if (isAccept) api2.acceptSocialPK() else api2.refuseSocialPK()).fire()

    fun exitPK() = api2.refuseSocialPK().fire()

    fun sendMiniHeart() = webSocket.sendMiniHeart()

    /** The PK's seconds left, one a second, to the listener. */
    private fun pkCountDown(seconds: Long) {
        // The earlier timer is stopped first, so two countdowns never tick at the same time.
        pkTimer?.dispose()
        // The first tick comes at once, then one tick a second, with take allowing seconds + 1
        // ticks. Example: seconds 3 gives ticks 0, 1, 2 and 3.
        pkTimer = Observable.interval(0, 1, TimeUnit.SECONDS).take(seconds + 1)
            .map(RemainingTimeMapper(seconds))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { listener?.onPkCountDown(it.toInt()) }
        // Added to disposables so that release stops it as well.
        disposables.add(pkTimer!!)
    }

    /** The user's own voice (his seat's), for the mic button's picture. */
    private fun reportMyVoice() {
        // Nothing is reported when the user has no seat.
        getAnchorManager().getMyAnchorInfo()?.let { listener?.onPublishStateUpdate(it.isOpenVoice) }
    }

    fun release() {
        // Unregistering first stops new events before the listener is cleared and the work is
        // cancelled.
        MessageCenter.getInstance().unregister(SOCKET_EVENTS, this)
        disposables.clear()
        listener = null
        // the socket and the seats of this room only: the next room's screen may be open already
        LiveWebSocketManager.getInstance().release(rid)
        LiveAnchorManager.release(seats)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onMessage(event: MessageEvent) {
        // Without a listener the event is dropped whole, including its seat and role updates.
        val l = listener ?: return
        val data = event.data
        // Voice events carry a ResultListBean, so they are handled here before the ResultBean
        // check below would drop them.
        if (data is ResultListBean<*> && (event.type == "onSROpenVoice" || event.type == "onSRCloVoice")) {
            val list = data.data as List<OnSocialRoomVoice>
            if (event.type == "onSROpenVoice") getAnchorManager().openVoice(list) else getAnchorManager().closeVoice(list)
            reportMyVoice()
            // isEffectOpen follows the event type: true for opening and false for closing.
            l.onVoiceList(event.type == "onSROpenVoice", list, false)
            return
        }
        // Of the events that are not ResultBeans, only ON_ERROR carrying a Result reaches the
        // listener.
        if (data !is ResultBean<*>) {
            if (data is Result && event.type == "ON_ERROR") l.onSocketResult(data)
            return
        }
        // A ResultBean with null data is ignored.
        val bean = data.data ?: return
        when (event.type) {
            "onSRMixSuccess" -> (bean as SocialAnchorInfo).let {
                getAnchorManager().updateAnchor(it)
                if (it.mid == UserInfoConfig.getInstance().id) reportMyVoice()
                if (it.mid == UserInfoConfig.getInstance().id && role == SocialRoomRole.User) {
                    role = SocialRoomRole.Guest
                    l.onRoleChanged(role)
                }
                l.onAnchorChanged(it)
            }
            "onSRULeave" -> getAnchorManager().getAnchor((bean as OnSocialRoomLeave).mid)?.let {
                getAnchorManager().resetSeat(it.position)
                if (it.mid == UserInfoConfig.getInstance().id && role == SocialRoomRole.Guest) {
                    role = SocialRoomRole.User
                    l.onRoleChanged(role)
                }
                l.onAnchorOffline(it)
            }
            "onSRLockPos", "onSRUnlockPos" -> {
                // The bean's type decides which kind of bean the position is read from.
                val pos = if (bean is OnSRLockPosBean) bean.pos else (bean as OnSRUnLockPosBean).pos
                getAnchorManager().getAnchor(pos)?.let {
                    // The flag is set on the stored seat object itself; the seat is reported
                    // through onAnchorOffline so the view redraws it.
                    it.isLock = event.type == "onSRLockPos"
                    l.onAnchorOffline(it)
                }
            }
            "onAudioPosChange" -> (bean as OnAudioPosChange).let { move ->
                getAnchorManager().getAnchor(move.mid)?.let { from ->
                    val to = from.clone().apply { position = move.pos; isOpenVoice = move.openVoice }
                    // Example: a user on seat 2 moves to seat 5. Seat 2 is reset, the clone with
                    // position 5 is stored, and the listener gets seat 2 as it stands after the
                    // reset together with the new seat 5.
                    getAnchorManager().resetSeat(from.position)
                    getAnchorManager().updateAnchor(to)
                    l.onAnchorMoved(getAnchorManager().getAnchor(from.position), to)
                }
            }
            // an admin made or no longer: the own admin state, and the room's admins again
            "setCtrlAdmin", "unsetCtrlAdmin" -> {
                val uid = if (bean is SetCtrlAdminBean) bean.uid else (bean as UnSetCtrlAdminBean).uid
                // Only the own admin flag changes here, but the admin list is reloaded for any
                // user.
                if (uid == UserInfoConfig.getInstance().id) roomData.roomInfo?.isControlAdmin = event.type == "setCtrlAdmin"
                loadRoomStateData()
            }
            "onSRInv" -> l.onInviterUid((bean as OnSRInvBean).inviterUid)
            "onSROfflineClo" -> l.onPlayEnd()
            "onLogin" -> l.onUserEntered(bean as OnLoginBean)
            "onSendMsg" -> l.onChatMessage(bean as OnSendMsgBean)
            "onSendGift" -> l.onGiftSent(bean as OnSendGifBean)
            "onFirstSendFlower" -> l.onFirstFlower(bean as OnSendFirstFlowerBean)
            "onAudioInvitePk" -> l.onInvitePk(bean as OnAudioHandPk)
            "onAudioPkStart" -> (bean as OnAudioPKStart).let {
                // The PK flag is set before the countdown starts, so isRoomPlaying is already true
                // when onPkStart runs.
                roomData.roomInfo?.isPK = true
                pkCountDown(it.pkTime)
                l.onPkStart(it)
            }
            "onAudioPkScoreUpdate" -> l.onPkScore(bean as OnAudioPKScoreUpdate)
            "onAudioPkUsersUpdate" -> l.onPkUsers(bean as OnAudioPKUserUpdate)
            "onAudioPkResult" -> {
                // The order is: clear the flag, stop the timer, report the result, then report the
                // end.
                roomData.roomInfo?.isPK = false
                pkTimer?.dispose()
                l.onPkResult(bean as OnAudioPkResult)
                l.onPkEnd()
            }
            "onAudioCancelPk", "onAudioRefusePk" -> l.onPkCancel()
            "onNewPkgGift" -> l.onRoomDataRefresh()
            "onTi" -> if ((bean as OnTiBean).tiUid == UserInfoConfig.getInstance().id)
                l.onTextChanged(AndroidUtils.getString(R.string.on_social_ti))
            "onAccountChange" -> if ((bean as OnAccountChange).uid == UserInfoConfig.getInstance().id) {
                // The own coin balance is updated before the gift panel callback, so the panel
                // reads the new balance.
                UserInfoConfig.getInstance().updateCoin(bean.coin)
                l.onGiftPanelOpen()
            }
            // the round's winners, when there are any
            "onSocialResult" -> (bean as OnSocialResult).winner?.takeIf { it.isNotEmpty() }?.let { l.onSocialResult(it) }
        }
    }

    companion object {
        /**
         * Registered in init and unregistered in release as one set; a type missing from this list
         * never reaches onMessage.
         */
        private val SOCKET_EVENTS = arrayOf(
            "onSRMixSuccess", "onSRULeave", "onSROpenVoice", "onSRCloVoice", "onSRInv", "onSROfflineClo",
            "onSRLockPos", "onSRUnlockPos", "onAudioPosChange", "setCtrlAdmin", "unsetCtrlAdmin",
            "onLogin", "onSendMsg", "onSendGift", "onFirstSendFlower", "onAudioInvitePk", "onAudioPkStart",
            "onAudioPkScoreUpdate", "onAudioPkUsersUpdate", "onAudioPkResult", "onAudioCancelPk",
            "onAudioRefusePk", "onNewPkgGift", "ON_ERROR", "onTi", "onAccountChange", "onSocialResult"
        )
    }
}
