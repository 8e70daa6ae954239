/*
 * Drives a social room's gift overlays through one Handler: full-screen effects play one at a time
 * in a GJEffectView, bonus-times numbers animate one after another, and three combo-gift banners
 * are reused and hidden after a delay. Gift events enter through onSendGift, which posts a message
 * so that queue work, view changes and chaining all run on the handler's thread. Each finished
 * effect posts the next one. The host must call the inflate methods to bind views from its layout,
 * and assign the lambda callbacks, before gifts arrive, because those lateinit fields are read on
 * these paths. clear() stops the chaining and drops pending messages.
 */
package com.lormedex.social.viewmodel

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lormedex.feizao.FeizaoApp
import com.lormedex.feizao.common.EffectFileCacheImpl
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.core.util.StringUtils
import com.lormedex.feizao.live.model.LiveGiftNum
import com.lormedex.feizao.live.model.OnPlayAnimationBean
import com.lormedex.feizao.live.model.OnSendGifBean
import com.lormedex.feizao.live.model.OnSendSocialGiftBean
import com.lormedex.feizao.live.model.OnSocialResult
import com.lormedex.feizao.live.ui.GiftEffects
import com.lormedex.feizao.model.GiftEffectViewData
import com.lormedex.feizao.model.GiftEffectViewHolder
import com.lormedex.feizao.ui.RippleBackground
import com.lormedex.social.R
import com.orhanobut.logger.Logger
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.image.ImageLoaderManager
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.utils.AgeUtils
import com.gj.basemodule.utils.EventLogUtils
import com.gj.basemodule.utils.TempFileUtils
import com.gj.download.api.EffectDownloader
import com.gj.download.api.EffectFileCache
import com.gj.effect.EffectComposition
import com.gj.effect.LocalEffectLoadTask
import com.gj.effect.EffectLoader
import com.gj.effect.GJEffectView
import com.gj.effect.OnEffectLoadListener
import com.umeng.analytics.MobclickAgent
import tv.zenlemex.core.util.AndroidUtils
import java.io.IOException
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue

/**
 * @description： 全屏动效管理类
 **/
class SocialRoomFullScreenAnim {

    /**
     * Message codes for the handler. The three banner-hide codes must stay consecutive:
     * initGiftEffectData gives slot i the code MSG_GIFT_EFFECT_VIEW1 + i, and handleMessage maps
     * each code back to layout index 0, 1 or 2.
     */
    companion object {
        private const val TAG = "FullScreenAnim"
        private const val MSG_GIFT_EFFECT_VIEW1 = 4353
        private const val MSG_GIFT_EFFECT_VIEW2 = 4354
        private const val MSG_GIFT_EFFECT_VIEW3 = 4355
        private const val MSG_SEND_GIFT_SUCCESS = 4358
        private const val MSG_SHOW_GIF_GIFT_SUCCESS = 4359

        /**
         * Length of the send-combo countdown in seconds; countTimeBonusData multiplies it by 1000,
         * so mBonusTimesSeconds starts at 5000.
         */
        private const val TIMES_SECONDS_DEFAULT = 5

        //连击礼物动画显示时间
        private const val GIFT_SHOW_TIME = 3500
    }

    /**
     * Full-screen effect surface bound by inflateGiftInfoLayout; it holds at most one composition
     * at a time, and mGifShowing guards it.
     */
    private lateinit var mLiveGiftEffect: GJEffectView
    private lateinit var mItemGifUserPhoto: CornerImageView
    private lateinit var mItemGifUserName: TextView
    private lateinit var mItemGifGiftName: TextView
    /**
     * Overlay with the sender's avatar, name and gift line, shown while a network effect plays and
     * hidden by showGiftEffectEndAnim.
     */
    private lateinit var mLiveGiftGifviewInfo: RelativeLayout

    /**
     * Three text columns laid over the local result animation; showSocialResultAnim builds their
     * text with one line per winner.
     */
    private lateinit var mTvSocialResultNickname1: TextView
    private lateinit var mTvSocialResultNickname2: TextView
    private lateinit var mTvSocialResultAnd: TextView

    /**
     * Pending full-screen effects, taken only by showGifEffect on the handler's thread; a bean
     * appears several times when its effect repeats.
     */
    private val mGiftGifQueue: BlockingQueue<OnSendGifBean> = LinkedBlockingQueue()
    /**
     * Set from the moment an effect leaves the queue until showGiftEffectEndAnim or a failed load
     * resets it; while it is set showGifEffect returns at once, so extra play messages do no harm.
     */
    private var mGifShowing: Boolean = false

    /**
     * 当前是否在执行（或等待执行）必要动画
     * 等待执行：在当前执行的必要动画后，肯定会继续执行
     */
    private var mIsPlayingNecessaryGiftAnim = false

    //全屏加时动画相关
    private lateinit var mLiveGiftBonusTimesNumBg: ImageView
    private lateinit var mLiveGiftBonusTimesNum: ImageView
    private lateinit var mLiveGiftRlBonusTimes: RelativeLayout
    /**
     * Ripple container of the send-combo button; visible while the countdown runs and hidden when
     * it reaches zero.
     */
    private lateinit var mLiveGiftRlBonusTimesCountTime: RippleBackground
    private lateinit var mLiveGiftBonusTimesTvCountTime: TextView
    private lateinit var mLiveGiftBonusTimesBtnCountTime: Button
    /**
     * Loaded from XML in inflateBonusTimesLayout; the last child of the number set drives the
     * chaining to the next bonus value.
     */
    private lateinit var mBonusTimeNumAnim: AnimationSet
    private lateinit var mBonusTimeBgAnim: AnimationSet
    private val mGiftSendItem: List<LiveGiftNum>? = null//特殊活动送礼Num

    //全屏加时倒计时相关
    private var mBonusTimesSeconds: Long = (5 * 1000).toLong()
    /**
     * Background timer for the countdown; mBonusTimesSeconds above holds the remaining
     * milliseconds. releaseBonusTimer cancels the timer and nulls this field, so at most one timer
     * writes the counter.
     */
    private var mBonusTimer: Timer? = null
    /**
     * Bonus values waiting to be animated, filled only from the current user's own gift results
     * and drained one value per animation cycle.
     */
    private val mBonusTimesQueue: BlockingQueue<String> = LinkedBlockingQueue()
    /**
     * Guards showBonusTimes so that only one bonus value animates at a time.
     */
    private var isShowBonusFlag: Boolean = false

    /**
     * Each inflate method sets its flag, so repeat calls keep the views bound first; clear()
     * checks the gift-info flag before it touches those lateinit views.
     */
    private var isInflateGiftInfoLayout: Boolean = false
    private var isInflateBonusTimesLayout: Boolean = false
    private var isInflateSocialResultLayout: Boolean = false

    /**
     * Set by clear(); it stops effect chaining and makes late network load callbacks return
     * without touching views.
     */
    private var isCleared = false

    /**
     * Banner layouts and their data are parallel lists: index i of one belongs to index i of the
     * other, and each data's msgWhat hides the layout at the same index.
     */
    private var mGiftEffectLayouts: MutableList<RelativeLayout> = ArrayList()
    private val mGiftEffectDatas: MutableList<GiftEffectViewData> = ArrayList()

    /**
     * Handler() with no looper argument binds to the looper of the thread that creates this
     * object; every queue and view change below relies on running there.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_GIFT_EFFECT_VIEW1 -> hideView(mGiftEffectLayouts[0])
                MSG_GIFT_EFFECT_VIEW2 -> hideView(mGiftEffectLayouts[1])
                MSG_GIFT_EFFECT_VIEW3 -> hideView(mGiftEffectLayouts[2])
                MSG_SEND_GIFT_SUCCESS -> onSendGiftSuccess(msg)
                // readyToShowFullScreenAnim runs before each attempt, even when the queue turns
                // out to be empty.
                MSG_SHOW_GIF_GIFT_SUCCESS -> {
                    readyToShowFullScreenAnim()
                    showGifEffect()
                }
            }
        }
    }

    /**
     * 是否准备展示全屏动画
     */
    lateinit var readyToShowFullScreenAnim: () -> Unit

    /**
     * 是否准备展示二人转结果动画
     */
    lateinit var readyToShowSocialRoundResult: () -> Unit

    /**
     * 是否准备展示加时动画
     */
    lateinit var readyToShowBonusTimesAnim: () -> Unit

    /**
     * 准备背包送礼
     */
    lateinit var readyToSendComboGift: () -> Unit

    /**
     * 是否准备展示三人转动画
     */
    lateinit var readyToShowThreeBatter: () -> Unit

    /**
     * 是否展示用户信息
     */
    lateinit var showUserInfo: (uid: String, nickname: String?, avatar: String?) -> Unit

    /**
     * 展示动效
     */
    private fun showGifEffect() {
        // Takes the next queued effect and plays it, or hands a local one to showLocationGift. The
        // listener ties the info overlay and the necessary-animation flag to the play: on start it
        // shows the info and marks welfare boxes, on end it tears down and posts the next effect.
        if (mGifShowing) return
        Logger.e("showGifEffect...MSG_SHOW_GIF_GIFT_SUCCESS")
        // An empty queue ends the chain; poll returns null instead of blocking.
        val bean = mGiftGifQueue.poll() ?: return
        // Local effects set mGifShowing themselves inside showLocationGift.
        if (bean.locGift != null) {
            val name = bean.locGift
            showLocationGift(name, bean)
            return
        }
        mGifShowing = true

        val listener = object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                if (bean.isWelfareBox) {
                    mIsPlayingNecessaryGiftAnim = true
                }
                updateGifGiftInfo(bean)
            }

            override fun onAnimationEnd(animation: Animator) {
                Logger.d("网络下载的动画结束")
                showGiftEffectEndAnim()
                if (bean.isWelfareBox) {
                    mIsPlayingNecessaryGiftAnim = false
                }
            }
        }

        // Skottie beans always load androidEffect1; otherwise androidSvgaEffect is preferred and
        // androidEffect1 is the fallback. For example, useSkottie false with a null
        // androidSvgaEffect loads androidEffect1 with no type tag.
        val url = if (bean.useSkottie) bean.androidEffect1 else if (bean.androidSvgaEffect == null) bean.androidEffect1 else bean.androidSvgaEffect

        // Loading is asynchronous; the result arrives in onLoadComplete, which may come after
        // clear().
        EffectLoader.with(AndroidUtils.getContext())
                .downloader(EffectDownloader.getInstance())
                .fileCache(EffectFileCacheImpl() as EffectFileCache)
                .load(url, if (bean.useSkottie) "skottie" else null, object : OnEffectLoadListener {
                    override fun onLoadComplete(composition: EffectComposition?) {
                        // After clear() the composition is dropped and mGifShowing stays set, so
                        // no further effect starts.
                        if(isCleared){
                            return
                        }
                        EventLogUtils.d(TAG, "showGifEffect...loading EffectComposition：$composition")
                        // A loaded composition plays when the effects switch is on, or regardless
                        // of the switch when the bean is local or a welfare box; otherwise the
                        // slot is freed and the next queued effect is tried.
                        if ((composition != null && UserInfoConfig.getInstance().isSocialLiveEffectOpen) or ((composition != null) and (bean.locGift != null || bean.isWelfareBox))) {
                            mLiveGiftEffect.setConfig(composition)
                            mLiveGiftEffect.visibility = View.VISIBLE
                            mLiveGiftEffect.play(listener)
                        } else {
                            EventLogUtils.d(TAG, "showGifEffect...礼物动效播放失败，播放下一个")
                            // Reset before posting, so the next showGifEffect call is not stopped
                            // by the busy guard.
                            mGifShowing = false
                            handler.sendEmptyMessage(MSG_SHOW_GIF_GIFT_SUCCESS)
                        }
                    }
                })
    }

    /**
     * 送礼成功
     */
    private fun onSendGiftSuccess(msg: Message) {
        // Runs on the handler's thread for each bean posted by onSendGift and does three
        // independent things: bonus times, full-screen effect and combo banner.
        val bean = msg.obj as OnSendGifBean

        try {
            // Only the sender's own gifts queue bonus values and update the coin balance; any
            // exception while reading the bonus data is logged, and the rest of the method still
            // runs.
            if (bean.giftBonus.bonus_times != null && bean.giftBonus.bonus_times.isNotEmpty()) {//加时弹框
                if (bean.fromUid == UserInfoConfig.getInstance().id) {
                    for (s in bean.giftBonus.bonus_times) {
                        mBonusTimesQueue.offer(s)
                    }
                    showBonusTimes()//加时礼物动画

                    UserInfoConfig.getInstance().updateCoin(bean.leftCoin)
                }
            }
        } catch (e: Exception) {
            Logger.w("${e.message}")
        }

        // The same bean is queued animationTimes times, each with its own play message: with
        // animationTimes 3 the effect plays three times back to back, and with 0 nothing is
        // queued. The effects switch is checked here and again after loading.
        if (!TextUtils.isEmpty(bean.androidSvgaEffect) && UserInfoConfig.getInstance().isSocialLiveEffectOpen) {
            //是否有动效 多次动效
            for (i in 0 until bean.animationTimes) {
                mGiftGifQueue.offer(bean)
                handler.sendEmptyMessage(MSG_SHOW_GIF_GIFT_SUCCESS)
            }
        }

        // Combo gifts also get a banner in one of the three slots.
        if (bean.combo) {
            //展示三人转礼物动效
            showBatterGiftsEffect(bean)
        }

        if (bean.fromUid == UserInfoConfig.getInstance().id) {
            AndroidUtils.showToastRes(R.string.gift_send_success)
        }
    }

    /**
     * 获取本地礼物动画文件
     */
    private fun getAssetFile(name: String): String {
        // Resolves name under the temp root. If that file is missing, the bundled
        // gift/social_result.zip asset is written into root/gift/ under the requested file name,
        // so any name gets that one asset's content. For the name /gift/chat_gift.zip the path is
        // root + /gift/chat_gift.zip. On IOException the stack trace is printed and the path is
        // still returned.
        val path = TempFileUtils.getRootPath(AndroidUtils.getContext()) + name
        if (!TempFileUtils.exists(path)) {
            try {
                val newPackAge = TempFileUtils.getRootPath(AndroidUtils.getContext()) + "/gift/"
                val zipName = TempFileUtils.getFileName(path)
                val inStream = AndroidUtils.getContext().assets.open("gift/social_result.zip")
                TempFileUtils.writeFile(newPackAge, zipName, inStream)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        return path
    }

    /**
     * 本地礼物动效
     */
    protected fun showLocationGift(name: String, info: OnSendGifBean) {
        // Set before the asynchronous load, so play messages that arrive in the meantime do not
        // start a second effect.
        mGifShowing = true
        val path = getAssetFile(name)
        val adapter = object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                // Local effects always count as necessary, so stopPlay will not end them.
                mIsPlayingNecessaryGiftAnim = true
                Logger.i("本地动画开始执行。。。")
            }

            override fun onAnimationCancel(animation: Animator) {
                Logger.i("本地动画开始 cancel")
            }

            // On end the result name columns are hidden, and then the shared teardown posts the
            // next effect.
            override fun onAnimationEnd(animation: Animator) {
                mIsPlayingNecessaryGiftAnim = false
                if (info.isSocialResultAnim) {
                    readyToShowSocialRoundResult()
                    mTvSocialResultNickname1.visibility = View.GONE
                    mTvSocialResultNickname2.visibility = View.GONE
                    mTvSocialResultAnd.visibility = View.GONE
                }
                Logger.i("本地动画播放结束了...  ")
                showGiftEffectEndAnim()
            }
        }

        // The path goes to execute. If no composition comes back, the slot is freed and the next
        // effect is tried, as in showGifEffect; local effects play without regard to the effects
        // switch.
        LocalEffectLoadTask(AndroidUtils.getContext(), object : OnEffectLoadListener {
            override fun onLoadComplete(composition: EffectComposition?) {
                if (composition != null) {
                    Logger.w("当前本地动画的时长：${composition.duration}")
                    mLiveGiftEffect.setConfig(composition)
                    mLiveGiftEffect.visibility = View.VISIBLE
                    mLiveGiftEffect.play(adapter)

                    // For result beans, pName, fromNickName and and carry the three columns
                    // prebuilt by showSocialResultAnim.
                    if (info.isSocialResultAnim) {
                        readyToShowSocialRoundResult()
                        mTvSocialResultNickname1.visibility = View.VISIBLE
                        mTvSocialResultNickname1.text = info.pName

                        mTvSocialResultNickname2.visibility = View.VISIBLE
                        mTvSocialResultNickname2.text = info.fromNickName

                        mTvSocialResultAnd.visibility = View.VISIBLE
                        mTvSocialResultAnd.text = info.and
                    }
                } else {
                    EventLogUtils.d(TAG, "showGifEffect...礼物动效播放失败，播放下一个")
                    mGifShowing = false
                    handler.sendEmptyMessage(MSG_SHOW_GIF_GIFT_SUCCESS)
                }
            }
        }, null).execute(path)
    }

    /**
     * 接收到发送礼物成功的消息
     */
    fun onSendGift(onSendGifBean: OnSendGifBean) {
        // Public entry for a gift event; the bean is handed to the handler, so all processing
        // happens on its thread.
        EventLogUtils.log(TAG, "onSendGift-------androidEffect : ${onSendGifBean.androidSvgaEffect}", true)
        val message = Message.obtain()
        message.what = MSG_SEND_GIFT_SUCCESS
        message.obj = onSendGifBean
        handler.sendMessage(message)
        // msgId is read as uid, underscore, send time in milliseconds. For msgId 42_1000 sent by
        // the current user, uid is 42 and the reported latency is the current time minus 1000; a
        // time that fails to parse is ignored.
        if (!StringUtils.isBlank(onSendGifBean.msgId)) {
            val msg = onSendGifBean.msgId
            val index = msg.indexOf("_")
            val uid = msg.substring(0, index)
            EventLogUtils.d(TAG, "onChatMsg  uid :$uid")
            if (uid == UserInfoConfig.getInstance().id) {
                try {
                    val time = msg.substring(msg.indexOf("_") + 1, onSendGifBean.msgId.length).toLong()
                    EventLogUtils.d(TAG, "onChatMsg  time :$time")
                    OperationHelper.build().onEventSendGift(System.currentTimeMillis() - time, "sendGift", "messageLatency")
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * 显示动效结束
     */
    private fun showGiftEffectEndAnim() {
        // Shared teardown for both effect paths and for stopPlay and clear: it hides the info
        // overlay, stops and empties the effect view, then posts the next effect unless cleared.
        // mGifShowing is reset before the post, so the next attempt can start.
        mLiveGiftGifviewInfo.visibility = View.GONE
        mGifShowing = false
        mLiveGiftEffect.stop()
        mLiveGiftEffect.removeAllViews()
        mLiveGiftEffect.visibility = View.GONE
        Logger.e("开始回收.....")
        if (isCleared) return
        handler.sendEmptyMessage(MSG_SHOW_GIF_GIFT_SUCCESS)
    }

    /**
     * 释放资源
     */
    fun clear() {
        // isCleared is set first, so the teardown below does not post another effect. Removing all
        // messages also drops pending banner hides and countdown updates that were already posted.
        Logger.e("开始释放资源...")
        isCleared=true
        handler.removeCallbacksAndMessages(null)
        //释放动图信息控件
        if (isInflateGiftInfoLayout) {
            // Only after inflateGiftInfoLayout, because the teardown reads lateinit views.
            showGiftEffectEndAnim()
        }

        //释放全屏加时内存
        releaseBonusTimer()
    }

    /*****************************************************************************/
    /******************************* 礼物动效相关 *********************************/
    /*****************************************************************************/
    var count = 0
    /**
     * 初始化完成对动图信息控件的实例化
     */
    fun inflateGiftInfoLayout(mLiveGiftEffect: GJEffectView, mRootView: View) {
        Logger.e(" 避免重复创建 count $count++")
        // Only the first call binds; later calls with other views are ignored.
        if (isInflateGiftInfoLayout) {
            return
        }
        isInflateGiftInfoLayout = true
        this.mLiveGiftEffect = mLiveGiftEffect
        mLiveGiftGifviewInfo = mRootView.findViewById(R.id.playGiftInfoRoot)
        mItemGifUserPhoto = mRootView.findViewById(R.id.item_gif_user_photo)
        mItemGifUserName = mRootView.findViewById(R.id.item_gif_user_name)
        mItemGifGiftName = mRootView.findViewById(R.id.item_gif_gift_name)
    }

    /**
     * 礼包特效相关信息显示
     */
    private fun updateGifGiftInfo(bean: OnSendGifBean) {
        // Without a gift name there is no info line, so the overlay stays hidden for this play.
        if (bean.pName == null) {
            mLiveGiftGifviewInfo.visibility = View.GONE
            return
        }
        mLiveGiftGifviewInfo.visibility = View.VISIBLE
        // The avatar tags follow the same order as on banner avatars: nickname, uid, picture.
        mItemGifUserPhoto.setTag(R.id.tag_first, bean.fromNickName)
        ImageLoaderManager.getInstance().display(mItemGifUserPhoto.context, mItemGifUserPhoto, bean.fromHeadPic)
        mItemGifUserPhoto.setTag(R.id.tag_second, bean.fromUid)
        mItemGifUserPhoto.setTag(R.id.tag_three, bean.fromHeadPic)
        mItemGifUserName.text = bean.fromNickName
        // A plain OnSendGifBean has no receiver position and takes the first branch.
        if (bean !is OnSendSocialGiftBean || bean.pos == null) {
            // The count shown is 1 when each play stands for one item: num 3 with animationTimes 3
            // shows 1, while num 10 with animationTimes 1 shows 10.
            mItemGifGiftName.text = AndroidUtils.getFormattedString(
                    R.string.live_gif_gift_name_tip, bean.pName, if (bean.animationTimes == bean.num) "1" else "" + bean.num.toString())
        } else {
            mItemGifGiftName.text = AndroidUtils.getFormattedString(
                    R.string.live_gif_gift_name_tip, Utils.getReceiver(bean.pos) + " " + bean.pName, if (bean.animationTimes == bean.num) "1" else "" + bean.num.toString())
        }
    }

    /**
     * 朋友用户胜利之后显示动画
     */
    fun showSocialResultAnim(winners: List<OnSocialResult.User>) {
        // Builds three parallel columns (anchor winners, separators, user winners). Each column
        // has one header line and one line per winner, and the columns are queued as a local
        // result effect. Nicknames longer than 7 characters are cut to 7 and followed by ..., so
        // abcdefghij becomes abcdefg...; two winners give three lines per column.
        Logger.d("将结果动画加入了队列")
        val builderNames = StringBuilder()
        val builderAnd = StringBuilder()
        val builderUsers = StringBuilder()

        builderNames.append(AndroidUtils.getString(R.string.anchor_winner)).append("\n")
        builderAnd.append(" ").append("\n")
        builderUsers.append(AndroidUtils.getString(R.string.user_winner)).append("\n")
        winners.forEachIndexed { index, user ->
            if (user.nickname.length > 7) {
                builderNames.append(user.nickname, 0, 7)
                builderNames.append("...")
            } else {
                builderNames.append(user.nickname)
            }
            builderAnd.append("&")
            if (user.userNickname.length > 7) {
                builderUsers.append(user.userNickname, 0, 7)
                builderUsers.append("...")
            } else {
                builderUsers.append(user.userNickname)
            }
            // No newline after the last winner, so the columns keep the same height.
            if (index != winners.size - 1) {
                builderNames.append("\n")
                builderAnd.append("\n")
                builderUsers.append("\n")
            }
        }

        val bean = OnSendGifBean()
        bean.isSocialResultAnim = true
        // A non-null locGift routes this bean to showLocationGift and keeps it through stopPlay.
        bean.locGift = "/gift/chat_gift.zip"
        bean.pName = builderNames.toString()
        bean.and = builderAnd.toString()
        bean.fromNickName = builderUsers.toString()

        mGiftGifQueue.offer(bean)
        handler.sendEmptyMessage(MSG_SHOW_GIF_GIFT_SUCCESS)
    }

    /**
     * 二人转胜利结果UI初始化
     */
    fun inflateSocialRoundResultLayout(mRootView: View) {
        // Only the first call binds the result views.
        if (isInflateSocialResultLayout) return
        isInflateSocialResultLayout = true

        mTvSocialResultNickname1 = mRootView.findViewById(R.id.tv_social_result_nickname_1)
        mTvSocialResultNickname2 = mRootView.findViewById(R.id.tv_social_result_nickname_2)
        mTvSocialResultAnd = mRootView.findViewById(R.id.tv_social_result_and)
    }

    /*****************************************************************************/
    /******************************* 全屏加时相关 *********************************/
    /*****************************************************************************/
    /**
     * 全屏加时
     */
    private fun showBonusTimes() {
        // The callback runs on every call, including each chained call from onAnimationEnd, before
        // the busy check.
        readyToShowBonusTimesAnim()
        if (isShowBonusFlag) return
        val times = mBonusTimesQueue.poll()
        // A null or empty value clears the whole queue, so any values queued behind it are
        // dropped.
        if (TextUtils.isEmpty(times)) {
            mBonusTimesQueue.clear()
            return
        }
        isShowBonusFlag = true
        // Looks up a drawable resource by the prefix plus the bonus value; Utils does the lookup.
        val timesDrawable = Utils.getFiledDrawable("ic_icon_bonus_times_", times)
        mLiveGiftBonusTimesNum.setBackgroundResource(timesDrawable)
        // The listener goes on the last child animation, so its end, not the set's end, hides the
        // views and chains to the next value; each call replaces the previous listener.
        mBonusTimeNumAnim.animations[mBonusTimeNumAnim.animations.size - 1].setAnimationListener(object : Animation.AnimationListener {


            override fun onAnimationStart(animation: Animation) {
                //全屏加时图片动画
                mBonusTimeBgAnim.animations[0].repeatCount = Animation.INFINITE
                mLiveGiftBonusTimesNumBg.visibility = View.VISIBLE
                mLiveGiftBonusTimesNumBg.startAnimation(mBonusTimeBgAnim)

            }

            override fun onAnimationEnd(animation: Animation) {
                mLiveGiftBonusTimesNum.clearAnimation()
                mLiveGiftBonusTimesNumBg.clearAnimation()
                mLiveGiftBonusTimesNum.visibility = View.GONE
                mLiveGiftBonusTimesNumBg.visibility = View.GONE
                mLiveGiftRlBonusTimes.visibility = View.GONE
                // Cleared before the recursive call, so the next value can start.
                isShowBonusFlag = false
                showBonusTimes()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        mLiveGiftRlBonusTimes.visibility = View.VISIBLE
        mLiveGiftBonusTimesNum.visibility = View.VISIBLE
        //全屏加时数字动画
        mLiveGiftBonusTimesNum.startAnimation(mBonusTimeNumAnim)
    }

    /**
     * 展示连击礼物动效
     */
    private fun showBatterGiftsEffect(bean: OnSendGifBean) {
        //展示三人转礼物动效
        readyToShowThreeBatter()
        // Fallback slot for when every banner shows other gifts: the visible banner with the
        // lowest price, with ties going to the later index. For visible prices 100, 50 and 50 the
        // slot is index 2.
        var index = mGiftEffectLayouts.size - 1
        var minPrice = Int.MAX_VALUE
        // For the sender's own combo with the button enabled, a fresh countdown starts unless the
        // ripple is already shown.
        if (UserInfoConfig.getInstance().id == bean.fromUid) {
            if (Utils.getBooleanFlag(bean.bonusButtonEnabled)) {
                if (!mLiveGiftRlBonusTimesCountTime.isShown) {
                    mLiveGiftRlBonusTimesCountTime.visibility = View.VISIBLE
                    mLiveGiftBonusTimesBtnCountTime.visibility = View.VISIBLE
                    countTimeBonusData()
                }
            }
        }
        //循环看是否对应的combo已展示，或者当前展示的礼物是否最低金额礼物
        val size = mGiftEffectLayouts.size

        // First pass: a visible banner with the same sender and gift id is updated in place, which
        // also pushes back its hide.
        for (i in 0 until size) {
            if (mGiftEffectLayouts[i].visibility == View.VISIBLE) {
                val data = mGiftEffectDatas[i]                 //存放显示的礼物信息
                if (data.giftPrice <= minPrice) {
                    minPrice = data.giftPrice
                    index = i
                }
                if (bean.fromUid == data.uid && bean.pId == data.giftId) {
                    setGiftEffectData(bean, data)
                    recyclerGiftEffect(mGiftEffectLayouts[i], data)
                    return
                }
            }
        }

        //到这里，表示当前所有礼物排列，以及无法找到同id的
        //从列表最底部往上找不可见的
        for (i in mGiftEffectLayouts.size - 1 downTo 0) {
            if (mGiftEffectLayouts[i].visibility != View.VISIBLE) {
                val data = mGiftEffectDatas[i]
                setGiftEffectData(bean, data)
                recyclerGiftEffect(mGiftEffectLayouts[i], data)
                return
            }
        }
        //走到这里，证明既没有同id的，也没有不可视的，使用金额最低的一个
        val data = mGiftEffectDatas[index]
        // Last resort replaces the cheapest banner: its pending hide is cancelled and it is made
        // invisible, so recyclerGiftEffect runs the full slide-in for the new gift.
        handler.removeMessages(data.msgWhat)
        mGiftEffectLayouts[index].visibility = View.INVISIBLE
        setGiftEffectData(bean, data)
        recyclerGiftEffect(mGiftEffectLayouts[index], data)
    }

    /**
     * 检测是否为连击赠送活动
     */
    private fun showActivityFlag(giftCount: Int): Boolean {
        if (mGiftSendItem == null) {
            return false
        }
        // True when an entry targets a pid other than 0 and its num equals giftCount; entries
        // whose num does not parse are skipped.
        mGiftSendItem?.forEach {
            try {
                if (it.targetPid != null && it.targetPid != "0" && Integer.parseInt(it.num) == giftCount) {
                    return true
                }
            } catch (ex: Exception) {
            }
        }
        return false
    }

    /**
     * 展示礼物
     */
    private fun recyclerGiftEffect(layout: RelativeLayout, data: GiftEffectViewData) {
        // Works in two modes by current visibility: a visible banner is refreshed in place with a
        // pulse on the group count, while a hidden one is filled and slid in with its parts
        // fading. In both modes the hide message is rescheduled, so a banner stays up while combos
        // keep arriving within GIFT_SHOW_TIME.
        val holder = layout.tag as GiftEffectViewHolder
        data.isActivityFlag = showActivityFlag(data.giftNum)
        if (layout.visibility == View.VISIBLE) {
            holder.tvGiftGroupCount.text = AndroidUtils.getFormattedString(R.string.group_gift_num, data.groupCount)

            holder.tvGroupGiftNum.visibility = if (data.giftNum == 1) View.GONE else View.VISIBLE
            holder.tvGroupGiftNum.text = AndroidUtils.getFormattedString(R.string.group_gift_num, data.giftNum)
            holder.ivActivityIcon.visibility = if (data.isActivityFlag) View.VISIBLE else View.GONE
            holder.background.setBackgroundResource(GiftEffects.getEffectBackground(data))

            // The continue marker shows only when both counts exceed 1, for example group 2 of 10
            // gifts.
            val combo = data.groupCount > 1 && data.giftNum > 1
            holder.tvContinue.visibility = if (combo) View.VISIBLE else View.GONE

            val anim = AnimatorSet()
            // 66 or more gifts adds the highlight slide on the background.
            val isHighLight = data.giftNum >= 66
            val pulseAnim = GiftEffects.pulseAnimator(holder.tvGiftGroupCount)
            if (!isHighLight) {
                anim.play(pulseAnim)
            } else {
                val highlightAnim = GiftEffects.slideFadeAnimator(holder.bgHighLight)
                anim.play(pulseAnim).with(highlightAnim)
            }

            // A null pos gives the plain gift line; otherwise the line names the receiver, or uses
            // the all-receivers text when allPos is true.
            if (data.pos == null) {
                holder.tvGiftName.text = AndroidUtils.getFormattedString(R.string.send_gift, data.giftName)
            } else {
                if (data.allPos == true) {
                    holder.tvGiftName.text = AndroidUtils.getString(R.string.social_gift_receiver_all)
                } else {
                    holder.tvGiftName.text = AndroidUtils.getFormattedString(R.string.social_gift_receiver, Utils.getReceiver(data.pos))
                }
            }

            anim.start()

            if (isHighLight) {
                // When the set ends, the listener removes itself and clears the highlight's view
                // animation.
                anim.addListener(BatterGiftsEffectListener(holder, anim))
            }
        } else {
            // A hidden banner has every field bound before it becomes visible, so a new gift never
            // shows with the previous gift's text.
            ImageLoaderManager.getInstance().displayCircleResized(holder.ivAvatar.context, holder.ivAvatar, data.avatar, R.drawable.bg_user_default, R.drawable.bg_user_default)
            ImageLoaderManager.getInstance().displayCircleResized(holder.ivAvatar.context, holder.ivGiftIcon, data.giftIcon, R.drawable.bg_user_default, R.drawable.bg_user_default)

            holder.ivAvatar.setTag(R.id.tag_first, data.nickname)
            holder.ivAvatar.setTag(R.id.tag_second, data.uid)
            holder.ivAvatar.setTag(R.id.tag_three, data.avatar)
            holder.tvNickname.text = data.nickname
            if (data.pos == null) {
                holder.tvGiftName.text = AndroidUtils.getFormattedString(R.string.send_gift, data.giftName)
            } else {
                if (data.allPos == true) {
                    holder.tvGiftName.text = AndroidUtils.getString(R.string.social_gift_receiver_all)
                } else {
                    holder.tvGiftName.text = AndroidUtils.getFormattedString(R.string.social_gift_receiver, Utils.getReceiver(data.pos))
                }
            }
            //连击隐藏x1
            holder.tvGroupGiftNum.visibility = if (data.giftNum == 1) View.GONE else View.VISIBLE
            holder.tvGroupGiftNum.text = AndroidUtils.getFormattedString(R.string.group_gift_num, data.giftNum)
            holder.tvGiftGroupCount.text = AndroidUtils.getFormattedString(R.string.group_gift_num, data.groupCount)
            holder.ivActivityIcon.visibility = if (data.isActivityFlag) View.VISIBLE else View.GONE
            holder.background.setBackgroundResource(GiftEffects.getEffectBackground(data))
            //礼物背景闪烁
            GiftEffects.getEffectIcon(data).takeIf { it != -1 }?.let {
                holder.bgHighLight.setBackgroundResource(it)
            }
            //展示礼物各元素
            val slideIn = GiftEffects.slideInAnimator(holder.content)
            val fade0 = GiftEffects.fadeInAnimator(holder.tvNickname)
            val fade1 = GiftEffects.fadeInAnimator(holder.tvGiftName)
            val fade2 = GiftEffects.fadeInAnimator(holder.ivGiftIcon)
            val fade3 = GiftEffects.fadeInAnimator(holder.tvGiftGroupCount)
            val fade4 = GiftEffects.fadeInAnimator(holder.ivAvatar)

            val pulseAnim = GiftEffects.pulseAnimator(holder.tvGiftGroupCount)
            val anim = AnimatorSet()

            val combo = data.groupCount > 1 && data.giftNum > 1
            holder.tvContinue.visibility = if (combo) View.VISIBLE else View.GONE

            val isHighLight = data.giftNum >= 66
            if (!isHighLight) {
                // Builder calls attach to the pulse: the fades and the pulse start together, after
                // the slide-in.
                anim.play(pulseAnim).after(slideIn).with(fade0).with(fade1).with(fade2)
                        .with(fade3).with(fade4)
            } else {
                //礼物数量达到66时在背景展示额外的动效
                val highlightAnim = GiftEffects.slideFadeAnimator(holder.bgHighLight)
                anim.play(pulseAnim).with(highlightAnim).after(slideIn).with(fade0).with(fade1).with(fade2).with(fade3).with(fade4)
            }
            anim.start()
            if (isHighLight) {
                anim.addListener(BatterGiftsEffectListenerAlt(holder, anim))
            }
            // Visible is set last; this visible or invisible state is what showBatterGiftsEffect
            // uses to find free slots.
            layout.visibility = View.VISIBLE
        }

        //到时隐藏该礼物展示
        handler.removeMessages(data.msgWhat)
        handler.sendEmptyMessageDelayed(data.msgWhat, GIFT_SHOW_TIME.toLong())
    }

    /**
     * 高光动画结束后移除监听
     */
    class BatterGiftsEffectListenerAlt internal constructor(private val holder: GiftEffectViewHolder, private val anim: AnimatorSet) : AnimatorListenerAdapter() {
        /**
         * Detaches from its set once the set ends and stops any view animation left on the
         * highlight background.
         */
        override fun onAnimationEnd(animation: Animator) {
            anim.removeListener(this)
            holder.bgHighLight.clearAnimation()
        }
    }

    /**
     * 高光动画结束后移除监听
     */
    private class BatterGiftsEffectListener internal constructor(private val holder: GiftEffectViewHolder, private val anim: AnimatorSet) : AnimatorListenerAdapter() {
        /**
         * Same cleanup as the listener above, used for banners refreshed in place.
         */
        override fun onAnimationEnd(animation: Animator) {
            anim.removeListener(this)
            holder.bgHighLight.clearAnimation()
        }
    }

    /**
     * 设置礼物展示信息
     */
    fun setGiftEffectData(sendGifBean: OnSendGifBean, data: GiftEffectViewData) {
        // Copies the event into the slot's data; price and combo total are truncated to Int. Only
        // social beans write pos and allPos.
        data.isVisible = true
        data.giftNum = sendGifBean.num
        data.groupCount = sendGifBean.comboNum
        data.totalNum = sendGifBean.comboGiftNum.toInt()
        data.giftId = sendGifBean.pId
        data.giftName = sendGifBean.pName
        data.giftIcon = sendGifBean.giftPic
        data.uid = sendGifBean.fromUid
        data.nickname = sendGifBean.fromNickName
        data.avatar = sendGifBean.fromHeadPic
        data.giftPrice = sendGifBean.cost.toInt()
        data.bonusButtonEnabled = sendGifBean.bonusButtonEnabled
        data.visibleTime = GIFT_SHOW_TIME
        if (sendGifBean is OnSendSocialGiftBean) {
            data.pos = sendGifBean.pos
            data.allPos = sendGifBean.allPos
        }
    }

    /**
     * 连送按钮控件初始化
     */
    fun inflateSendComboGiftLayout(mRootView: View, sendComboGift: () -> Unit) {
        // Binds the countdown views. Unlike the other inflate methods it has no guard, so a second
        // call binds again and sets a new click listener.
        mLiveGiftBonusTimesTvCountTime = mRootView.findViewById(R.id.live_gift_bonus_times_tv_count_time)
        mLiveGiftRlBonusTimesCountTime = mRootView.findViewById(R.id.live_gift_rl_bonus_times_count_time)
        mLiveGiftBonusTimesBtnCountTime = mRootView.findViewById(R.id.live_gift_bonus_times_btn_count_time)
        // A click stops the ripple and hands control to the host's send action.
        mLiveGiftBonusTimesBtnCountTime.setOnClickListener {
            mLiveGiftRlBonusTimesCountTime.stop()
            sendComboGift() //送出
        }
    }

    /**
     * 连送按钮倒计时
     */
    private fun countTimeBonusData() {
        // Restarts the countdown from 5000 ms, after cancelling any previous timer so that only
        // one timer writes the counter. The timer thread only posts to the handler; each post
        // subtracts 10 and redraws, and at 0 or below the ripple hides and the timer stops.
        // Starting from 5000 with 10 ms ticks, that is 500 posts.
        readyToSendComboGift()
        releaseBonusTimer()
        mBonusTimesSeconds = (TIMES_SECONDS_DEFAULT * 1000).toLong()
        mBonusTimer = Timer()
        mLiveGiftBonusTimesTvCountTime.text = AgeUtils.formatCountDown(mBonusTimesSeconds, 0, ".")
        mBonusTimer?.schedule(object : TimerTask() {
            override fun run() {
                handler.post(object : Runnable {
                    override fun run() {
                        mBonusTimesSeconds -= 10
                        mLiveGiftBonusTimesTvCountTime.text = AgeUtils.formatCountDown(mBonusTimesSeconds, 0, ".")
                        if (mBonusTimesSeconds <= 0) {
                            mLiveGiftRlBonusTimesCountTime.visibility = View.GONE
                            releaseBonusTimer()
                        }
                    }
                })
            }
        }, 10, 10)
    }

    /**
     * Cancels and nulls the timer; with no timer it does nothing.
     */
    private fun releaseBonusTimer() {
        mBonusTimer?.cancel()
        mBonusTimer = null
    }

    /**
     * 全屏加时布局初始化
     */
    fun inflateBonusTimesLayout(mRootView: View) {
        // Only the first call binds views and loads the animations.
        if (isInflateBonusTimesLayout) return
        isInflateBonusTimesLayout = true

        mLiveGiftBonusTimesNumBg = mRootView.findViewById(R.id.live_gift_bonus_times_num_bg)
        mLiveGiftBonusTimesNum = mRootView.findViewById(R.id.live_gift_bonus_times_num)
        mLiveGiftRlBonusTimes = mRootView.findViewById(R.id.live_gift_rl_bonus_times)

        // Both XML roots must be sets: the casts fail otherwise, and showBonusTimes reads their
        // children.
        mBonusTimeNumAnim = AnimationUtils.loadAnimation(AndroidUtils.getContext(), R.anim.anim_live_gift_num_times_scale) as AnimationSet
        mBonusTimeBgAnim = AnimationUtils.loadAnimation(AndroidUtils.getContext(), R.anim.rotate_0_360_anim) as AnimationSet
    }

    /**
     * Queues a network effect from a play request; welfare boxes play even with the effects switch
     * off and survive stopPlay.
     */
    fun playExtraAnimation(data: OnPlayAnimationBean){
        val bean = OnSendGifBean()
        bean.androidSvgaEffect = data.androidEffect
        bean.isWelfareBox=data.isWelfareBox
        mGiftGifQueue.offer(bean)
        handler.sendEmptyMessage(MSG_SHOW_GIF_GIFT_SUCCESS)
    }

    /**
     * Adds the three banner slots in order, builds a holder for each, then one data per slot; this
     * order fixes which hide code belongs to which slot.
     */
    fun inflateThreeGiftBatterLayout(mRootView: View) {
        val item1:RelativeLayout=mRootView.findViewById(R.id.item_gift_group1)
        val item2:RelativeLayout=mRootView.findViewById(R.id.item_gift_group2)
        val item3:RelativeLayout=mRootView.findViewById(R.id.item_gift_group3)
        mGiftEffectLayouts.add(item1)
        mGiftEffectLayouts.add(item2)
        mGiftEffectLayouts.add(item3)

        initGiftEffectView(item1)
        initGiftEffectView(item2)
        initGiftEffectView(item3)

        initGiftEffectData()
    }

    /**
     * 初始化礼物展示view
     */
    private fun initGiftEffectView(content: View) {
        // The holder is stored in the layout's tag, where recyclerGiftEffect reads it.
        val holder = GiftEffectViewHolder()

        holder.tvNickname = content.findViewById(R.id.tv_nickname)
        holder.tvGiftName = content.findViewById(R.id.tv_gift_name)
        holder.tvGroupGiftNum = content.findViewById(R.id.tv_group_gift_num)
        holder.tvGiftGroupCount = content.findViewById(R.id.tv_gift_group_count)
        holder.ivAvatar = content.findViewById(R.id.iv_avatar)
        // Reads the tags set when a banner is bound; a banner that was never bound has no uid, and
        // the click does nothing.
        holder.ivAvatar.setOnClickListener {
            MobclickAgent.onEvent(FeizaoApp.appContext, "clickHeadInGift")
            val nickname = it.getTag(R.id.tag_first) as? String
            val uid = it.getTag(R.id.tag_second) as? String
            val avatar = it.getTag(R.id.tag_three) as? String
            if (uid != null) {
                showUserInfo(uid, nickname, avatar)
            }
        }
        holder.ivGiftIcon = content.findViewById(R.id.iv_gift_icon)
        holder.background = content.findViewById(R.id.rl_bg_gift)
        holder.tvContinue = content.findViewById(R.id.tv_continue)
        holder.bgHighLight = content.findViewById(R.id.bg_high_light)
        holder.starsImg = content.findViewById(R.id.iv_stars)
        holder.ivActivityIcon = content.findViewById(R.id.iv_activity_icon)
        holder.content = content

        content.tag = holder
    }

    /**
     * 初始化礼物数据
     */
    private fun initGiftEffectData() {
        // msgWhat counts up from MSG_GIFT_EFFECT_VIEW1, one code per slot.
        for (i in 0 until mGiftEffectLayouts.size) {
            val data = GiftEffectViewData(MSG_GIFT_EFFECT_VIEW1 + i)
            mGiftEffectDatas.add(data)
        }
    }

    /**
     * 隐藏礼物展示view
     */
    private fun hideView(view: View) {
        // Uses INVISIBLE rather than GONE; the slot searches treat any state other than visible as
        // free.
        view.clearAnimation()
        view.visibility = View.INVISIBLE
    }

    /**
     * 清除可关闭的礼物动效
     */
    fun stopPlay() {
        // Rotates the queue once over its current size and offers back only local and welfare
        // beans, so those keep their order and the rest are dropped. If no necessary effect is
        // playing, the current one is ended, and the teardown then posts the next kept bean.
        val size = mGiftGifQueue.size
        for (i in 0 until size) {
            val bean = mGiftGifQueue.poll()
            if (bean != null && (bean.locGift != null || bean.isWelfareBox == true)) {//将不可关闭的动效加回队列
                mGiftGifQueue.offer(bean)
            }
        }
        Logger.i("关闭开关后，动画队列还有几个动画：${mGiftGifQueue.size}，具体内容：$mGiftGifQueue mIsPlayingNecessaryGiftAnim：$mIsPlayingNecessaryGiftAnim")
        if (!mIsPlayingNecessaryGiftAnim) {
            showGiftEffectEndAnim()
        }
    }




}
