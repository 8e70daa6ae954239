/*
 * Drives the PK display of a social live room by turning MessageCenter push messages and EventBus
 * events into calls on the view. It also runs a one-second countdown whose subscription is kept in
 * timeDispose. Construction registers with the view, its lifecycle, MessageCenter and EventBus,
 * and ON_DESTROY undoes each of these. Room and camera events re-fetch PK state through getPKInfo
 * when the shared LiveCommonInfoBean flag says a PK is running; otherwise they stop the timer and
 * hide the PK views. isRoomPlaying, refreshed from SocialLiveUserConfig on camera events, decides
 * whether a fetched result is shown or reset.
 */
package com.lormedex.social.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.lormedex.feizao.common.AppSchedulers
import com.lormedex.feizao.common.observer.ApiErrorObserver
import com.lormedex.feizao.common.observer.ApiObserver
import com.lormedex.feizao.live.api.LiveRoomApi2
import com.lormedex.feizao.live.business.SocialLiveUserConfig
import com.lormedex.feizao.live.model.LiveCommonInfoBean
import com.lormedex.feizao.live.model.OnAudioCancelPk
import com.lormedex.feizao.live.model.OnAudioHandPk
import com.lormedex.feizao.live.model.OnAudioPKScoreUpdate
import com.lormedex.feizao.live.model.OnAudioPKStart
import com.lormedex.feizao.live.model.OnAudioPKUserUpdate
import com.lormedex.feizao.live.model.OnAudioPkResult
import com.lormedex.feizao.live.model.SocialPKInfo
import com.lormedex.feizao.live.model.event.SocialHandleControlSuccessEvent
import com.lormedex.feizao.live.model.event.SocialLiveCameraInfoChangeEvent
import com.lormedex.feizao.live.model.event.SocialPKResultMsgEvent
import com.lormedex.feizao.live.model.event.SocialRoomInfoEvent
import com.lormedex.social.R
import com.lormedex.social.contract.SocialLivePKContract
import com.gj.basemodule.model.ResultBean
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.message.MessageCenter
import tv.zenlemex.core.message.MessageEvent
import tv.zenlemex.core.message.MessageListener
import tv.zenlemex.core.util.AndroidUtils
import java.util.concurrent.TimeUnit

class SocialLivePKPresenter(private val pkView: SocialLivePKContract.View,
                            private val isUser: Boolean) : LifecycleObserver, SocialLivePKContract.Presenter, MessageListener {

    /**
     * Handle of the running countdown. startCountDown calls removeTimer first, so at most one
     * countdown updates the view.
     */
    private var timeDispose: Disposable? = null
    //以下常量，请勿随意改动！
    private val messageTypes = arrayOf(
            "onAudioInvitePk", //对方邀请pk
            "onAudioRefusePk", //拒绝
            "onAudioPkStart", //开始pk
            "onAudioPkScoreUpdate", //更新pk
            "onAudioPkUsersUpdate", //更新排名
            "onAudioPkResult", //pk结果
            "onSROfflineClo", // 下麦
            "onAudioCancelPk") //匹配被取消
    /**
     * Starts true, so a fetch finishing before any camera event is shown. Only the camera event
     * handler changes it.
     */
    private var isRoomPlaying = true
    private val socialLiveConfig = SocialLiveUserConfig.getInstance(isUser)

    /**
     * The view gets its presenter, and the lifecycle observer is added so onDestroy runs.
     * MessageCenter then delivers the listed types, and start() subscribes to EventBus.
     */
    init {
        pkView.setPresenter(this)
        pkView.lifecycleOwner.lifecycle.addObserver(this)
        MessageCenter.getInstance().register(messageTypes, this)
        start()
    }

    /**
     * Messages with a null type or null data are dropped, and types outside the when have no
     * effect. Each branch reads data as the ResultBean payload for its type.
     */
    override fun onMessage(info: MessageEvent?) {
        val type = info?.type
        if (info?.data == null || type == null) return
        when (type) {
            "onAudioPkUsersUpdate" -> {//更新排名
                    val bean = info.data as ResultBean<OnAudioPKUserUpdate>
                    val update = bean.data
                    pkView.updatePKUsers(update)
            }
            "onAudioRefusePk" -> {//拒绝
                    val handPk = info.data as ResultBean<OnAudioHandPk>
                    AndroidUtils.showFormattedToast(R.string.refuse_social_pk, handPk.data.getNickname())
            }
            "onAudioCancelPk" -> {
                    val cancel = info.data as ResultBean<OnAudioCancelPk>
                    AndroidUtils.showToast(cancel.data.getMsg())
                    pkView.hideInviteDialog()
            }
            "onAudioPkResult" -> {//pk结果
                    val pkResultBean = info.data as ResultBean<OnAudioPkResult>
                    val result = pkResultBean.data
                    // Clearing the shared PK flag makes later room events hide the PK views
                    // instead of re-fetching. The countdown is stopped before the result is shown.
                    val commoninfo = LiveCommonInfoBean.getLiveCommonInfoBean()
                    commoninfo.setPK(false)
                    removeTimer()
                    pkView.hidePKViews()
                    pkView.showPKResult(result)
            }
            "onAudioInvitePk" -> {//对方邀请pk
                    val handPKResult = info.data as ResultBean<OnAudioHandPk>
                    val result = handPKResult.data
                    pkView.showInvitePKDialog(result)
            }
            "onAudioPkStart" -> {//开始pk
                    // The shared flag is set before the countdown starts, so a SocialRoomInfoEvent
                    // arriving now re-fetches instead of clearing.
                    LiveCommonInfoBean.getLiveCommonInfoBean().setPK(true)
                    val start = info.data as ResultBean<OnAudioPKStart>
                    val startBean = start.data
                    // Replaces any running countdown with one for the new pkTime.
                    startCountDown(startBean.pkTime)
                    pkView.showPKMathAnim(startBean)
            }
            "onAudioPkScoreUpdate" -> {//更新pk
                    val scoreBean = info.data as ResultBean<OnAudioPKScoreUpdate>
                    val pkScore = scoreBean.data
                    pkView.updatePKScore(pkScore.leftScore, pkScore.rightScore)
            }
            "onSROfflineClo" -> { // 下麦
                    onRoomRest()
            }
        }
    }

    /**
     * If no PK is flagged, this resets the timer and views. Otherwise it reloads the full PK state
     * for the current rid from the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: SocialRoomInfoEvent) {
        val commoninfo = LiveCommonInfoBean.getLiveCommonInfoBean()
        if (!commoninfo.getPK()) {
            removeTimer()
            pkView.hidePKViews()
            return
        }
        val rid = commoninfo.getRid()
        getPKInfo(rid)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: SocialHandleControlSuccessEvent) {
        pkView.setControlState(event.isControl)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: SocialLiveCameraInfoChangeEvent) {
        // Refreshes the cached playing state first, because getPKInfo's success handler checks it
        // later.
        isRoomPlaying = socialLiveConfig.isPlaying
        if (!isRoomPlaying) { // 切后台
            onRoomRest()
            return
        }

        // Only when event.isMeAnchor is true and a PK is flagged is state re-fetched. Otherwise
        // nothing happens once playing is confirmed.
        if (event.isMeAnchor) { //切前台
            val info = LiveCommonInfoBean.getLiveCommonInfoBean()
            if (info.getPK()) {
                val rid = LiveCommonInfoBean.getLiveCommonInfoBean().getRid()
                getPKInfo(rid)
            }
        }
    }

    /**
     * Shared reset for going offline, not playing and stale fetch results. It leaves the shared PK
     * flag untouched.
     */
    private fun onRoomRest() {
        removeTimer()
        pkView.hidePKViews()
    }

    override fun isUser(): Boolean {
        return isUser
    }

    /**
     * The request is disposed on the view's ON_DESTROY. On success it rebuilds the countdown,
     * names, scores and user lists from one SocialPKInfo.
     */
    private fun getPKInfo(rid: String) {
        LiveRoomApi2.getInstance().getSocialPKInfo(rid)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(pkView.lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<SocialPKInfo>() {

                    override fun onSuccess(info: SocialPKInfo) {
                        //如果切后台，重置
                        if (!isRoomPlaying) {
                            onRoomRest()
                            return
                        }

                        // Resumes the countdown from the server's remaining time rather than from
                        // the original total.
                        startCountDown(info.getPkTimeLeft())
                        // Passes the right-side nickname to other EventBus subscribers through a
                        // SocialPKResultMsgEvent.
                        EventBus.getDefault().post(SocialPKResultMsgEvent(-99, null, info.rightNickname))
                        pkView.showPKStartView(info.leftNickname,info.rightNickname, info.rightRid)
                        pkView.updatePKScore(info.leftScore, info.rightScore)
                        // Wraps the fetched lists in the same type the push update uses, so
                        // updatePKUsers receives one shape.
                        val update = OnAudioPKUserUpdate()
                        update.setLeftUsers(info.leftUsers)
                        update.setRightUsers(info.rightUsers)
                        val leftUsers = update.getLeftUsers()
                        // Each side keeps only its first four users. For example, six left users
                        // become subList(0, 4), which holds indices 0 to 3.
                        if (leftUsers != null && leftUsers.size > 4) { // 只保留前4个
                            update.setLeftUsers(leftUsers.subList(0, 4))
                        }
                        val rightUsers = update.getRightUsers()
                        if (rightUsers != null && rightUsers.size > 4) {
                            update.setRightUsers(rightUsers.subList(0, 4))
                        }
                        pkView.updatePKUsers(update)
                    }
                })
    }

    /**
     * init calls this once. EventBus rejects registering the same subscriber twice, so it must not
     * run again before onDestroy unregisters.
     */
    override fun start() {
        EventBus.getDefault().register(this)
    }

    /**
     * Only errors are handled here, through ApiErrorObserver(true). The call is disposed on the
     * view's ON_DESTROY.
     */
    override fun acceptPK() {
        LiveRoomApi2.getInstance().acceptSocialPK()
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(pkView.lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(ApiErrorObserver(true))
    }

    /**
     * Same handling as acceptPK: errors go to ApiErrorObserver(true), and the call is disposed on
     * ON_DESTROY.
     */
    override fun refusePK() {
        LiveRoomApi2.getInstance().refuseSocialPK()
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(pkView.lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(ApiErrorObserver(true))
    }

    /**
     * Clears any running countdown before starting, and a non-positive time starts none.
     * interval(0, 1s) emits 0, 1, 2, … beginning immediately, and take(1 + T) keeps T + 1 ticks,
     * which RemainingTimeMapper turns into T down to 0. For example, T = 3 shows 3, 2, 1, 0 over
     * three seconds on the UI scheduler.
     */
    private fun startCountDown(timeSeconds: Long) {
        removeTimer()
        val startTime = timeSeconds.toInt()
        if (startTime <= 0) return

        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(1 + timeSeconds)
                .map(RemainingTimeMapper(timeSeconds))
                .observeOn(AppSchedulers.ui)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(pkView.lifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : Observer<Any> {
                    override fun onNext(o: Any) {
                        updateCountDown((o as Number).toLong())
                    }

                    // Keeping the disposable lets a later removeTimer cancel this countdown.
                    override fun onSubscribe(d: Disposable) {
                        timeDispose = d
                    }

                    private fun updateCountDown(l: Long) {
                        pkView.showCountDown(l)
                    }

                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {

                    }
                })
    }

    /**
     * Mirrors init: it unregisters from EventBus, stops the countdown, and removes the lifecycle
     * observer and the MessageCenter listener. The network calls end on the same event through
     * AutoDispose.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        EventBus.getDefault().unregister(this)
        removeTimer()
        pkView.lifecycleOwner.lifecycle.removeObserver(this)
        MessageCenter.getInstance().unregister(messageTypes, this)
    }

    /**
     * Disposes only a live countdown. The reference is kept, so later calls see isDisposed and do
     * nothing.
     */
    private fun removeTimer() {
        if (timeDispose != null && !timeDispose!!.isDisposed) {
            timeDispose!!.dispose()
        }
    }
}
