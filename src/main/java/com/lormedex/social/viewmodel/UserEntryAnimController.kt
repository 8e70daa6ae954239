/*
 * Queues users entering a live room and plays their entry animations one at a time: a sliding
 * banner with a level icon, typed text and a floating light, plus a downloaded mount effect for
 * users with a mount. enqueueUser filters and throttles users, offers them to a FIFO queue and
 * calls playNextEntry, which only dequeues when activeAnimCount is zero. Each started animation
 * adds one to that counter, and its end path subtracts one and calls playNextEntry again, so both
 * the banner and the mount effect of one user must finish before the next user starts.
 * inflateLayout must run before any entry is shown, and clear stops everything and blocks further
 * playback.
 */
package com.lormedex.social.viewmodel

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Color
import android.os.Handler
import android.os.SystemClock
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.ArrayMap
import com.lormedex.feizao.FeizaoApp
import com.lormedex.feizao.common.EffectFileCacheImpl
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.live.model.OnLoginBean
import com.lormedex.feizao.live.model.OnPlayAnimationBean
import com.lormedex.feizao.ui.TypeTextView
import com.lormedex.feizao.util.dp
import com.lormedex.social.R
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.Constants
import com.gj.basemodule.image.ImageLoaderManager
import com.gj.basemodule.model.UserInfoConfig
import com.gj.effect.EffectLoader
import com.gj.effect.GJEffectView
import com.gj.download.api.EffectDownloader
import com.gj.effect.model.SkottieEffectItem
import com.gj.effect.model.SvgaEffectItem
import com.umeng.analytics.MobclickAgent
import tv.zenlemex.core.util.AndroidUtils
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue

/**
 *  desc   : 用户进入直播间动画控制
 */
class UserEntryAnimController {

    // 特效
    private lateinit var enterAnimPlayView : GJEffectView
    // 进行动画中界面
    private lateinit var tvWhoIsEntering : TypeTextView
    private lateinit var ivEnterBackground : FrameLayout
    private lateinit var ivUserLevel : ImageView
    private lateinit var tvUserGuard : TextView
    private lateinit var ivEnterFloatingLight : ImageView
    // 动画
    private var textAlphaAnim: Animation? = null
    /**
     * These and textAlphaAnim are created on first use and reused for every user; showUserEntry
     * replaces their listeners on each call so the callbacks refer to the current user.
     */
    private var entryTransAnim: Animation? = null
    private var floatingLightAnim: Animation? = null

    // Listener
    var showUserInfoBlock: ((OnLoginBean) -> Unit)? = null

    /**
     * Invoked when the first item of the mount effect has mountId 6; that effect is handed over as
     * an OnPlayAnimationBean instead of playing in enterAnimPlayView, and the queue does not wait
     * for it.
     */
    var showFullScreenAnimBlock: ((OnPlayAnimationBean) -> Unit)? = null


    // 配置
    private val isSocialEffectOpen : Boolean
        get() = UserInfoConfig.getInstance().isSocialLiveEffectOpen

    /**
     * Makes only the first inflateLayout call bind views; clear checks it because reading the
     * lateinit views before binding would throw.
     */
    private var isLayoutInflated = false
    // 是否已经清除
    private var isCleared = false

    // 高等级标识
    private val highLevelThreshold = "17"

    // 正在播放的动画个数，包含进场动画和副屏动画，
    private var activeAnimCount = 0

    // 进场信息队列, 出队分页面播放 (进场动画 | 粒子特效 )  ,
    private val userEntryQueue : BlockingQueue<OnLoginBean> = LinkedBlockingQueue()

    // 防刷屏
    private val recentUserTimes = ArrayMap<String, Long>()

    /**
     * Handler() with no Looper argument binds to the Looper of the thread that constructs the
     * controller, so playNextEntry and every delayed step run on that thread.
     */
    private val handler = Handler()

    /**
     * 初始化视图
     */
    fun inflateLayout(enterAnimPlayView: GJEffectView, rootView: View) {
        if (isLayoutInflated ) return
        isLayoutInflated = true

        // Views must be bound here before enqueueUser is called, since showUserEntry and
        // finishEffect use them directly.
        this.enterAnimPlayView = enterAnimPlayView
        ivEnterFloatingLight = rootView.findViewById(R.id.item_effect_background)
        tvWhoIsEntering = rootView.findViewById(R.id.item_user_entry_text)
        ivEnterBackground = rootView.findViewById(R.id.userEnterRoot)
        ivUserLevel = rootView.findViewById(R.id.item_level)
        tvUserGuard = rootView.findViewById(R.id.item_user_guard_entry_text)
    }

    /**
     * 添加新用户进场队列里
     */
    fun enqueueUser(onLoginBean: OnLoginBean) {
        // 隐身人进场
        if ("-1" == onLoginBean.type.toString()) return
        // 低调用户进场
        if (Utils.getBooleanFlag(onLoginBean.lowKeyEnter)) return
        // 判断用户是否满足进场条件
        val isVip = Utils.getInteger(onLoginBean.mountId,0) > 0
        // A user passes if they have a mount, are level 10 or above, or are a guard; a level 9
        // user with no mount and no guard is dropped.
        val isHighUser = onLoginBean.level >= 10
        val isGuard = onLoginBean.isGuard
        if (!isVip && !isHighUser && !isGuard) {
            return
        }
        // 防刷屏机制
        val uId : String = onLoginBean.uId
        // The throttle runs after filtering, so timestamps are recorded only for users who would
        // be shown.
        if (this.checkIsEntryRecently(uId)) return
        // offer on an unbounded LinkedBlockingQueue always succeeds, so no user who passed the
        // checks is lost here.
        userEntryQueue.offer(onLoginBean)
        this.playNextEntry()
    }

    /**
     * 判断用户是否刚动画播放过
     */
    private fun checkIsEntryRecently(uId: String): Boolean {
        var isEntryRecently: Boolean
        val lastEntryTime: Long? = recentUserTimes[uId]
        // Seconds since boot, so changes to the wall clock do not affect the throttle.
        val currentTime = SystemClock.elapsedRealtime() / 1000
        // On a first sighting the time is recorded and the entry is allowed.
        if (lastEntryTime == null) {
            isEntryRecently = false
            recentUserTimes[uId] = (currentTime)
        }
        else {
            val timeSpan = currentTime - lastEntryTime
            // With mountDisplayFreq 10, a user seen at 100 s and again at 105 s is skipped (5 <=
            // 10), and the stored 100 is kept, so the user is skipped up to 110 s and shown again
            // from 111 s on.
            if (timeSpan <= AppConfig.getInstance().mountDisplayFreq) {
                isEntryRecently = true
            } else {
                isEntryRecently = false
                recentUserTimes[uId] = (currentTime)
            }
        }
        return isEntryRecently
    }

    /**
     * 播放下一个用户进场动画
     */
    fun playNextEntry() {
        // Posting moves the check onto the handler's thread, so calls from enqueueUser and from
        // the end listeners are handled one after another there.
        handler.post {
            // Any running banner or effect blocks dequeuing; the finishing path calls this method
            // again, so queued users wait rather than being dropped.
            if (activeAnimCount != 0) return@post
            // 获取当前最早进场用户
            val currentUserEntry: OnLoginBean? = userEntryQueue.poll()
            currentUserEntry?.let {
                showUserEntry(it)
                // The mount effect starts alongside the banner, and only when the effect switch is
                // on and androidMount is non-empty.
                if (Utils.getInteger(it.mountId,0) > 0 && !TextUtils.isEmpty(it.androidMount) && isSocialEffectOpen) {
                    playEntryEffect(it)
                }
            }
        }
    }

    /**
     * 展示进场用户
     */
    private fun showUserEntry(userInfo: OnLoginBean) {
        // Counted before the animations are set up; this unit is released only in the delayed step
        // after floatingLightAnim ends.
        this.activeAnimCount += 1
        // 区别坐骑用户和非坐骑用户
        val isMountUser = Utils.getInteger(userInfo.mountId,0) > 0

        // 初始化相关动画
        if (textAlphaAnim == null) {
            // A 200 ms fade-in, created once and reused.
            textAlphaAnim = AlphaAnimation(0f, 1f)
            textAlphaAnim?.let {
                it.duration = 200
            }
        }
        textAlphaAnim?.let {
           // Replaced on each call so the text built when the fade ends uses this user's nickname
           // and mount.
           it.setAnimationListener(object : Animation.AnimationListener {
               override fun onAnimationStart(animation: Animation) {

               }

               override fun onAnimationEnd(animation: Animation) {
                   val text: CharSequence
                   if (isMountUser) {
                       // 属于VIP用户进场
                       val spanUserDriveName = SpannableString(userInfo.mountName)
                       // The mount name gets its own color span and is appended after mountAction
                       // and before the entry string.
                       spanUserDriveName.setSpan(ForegroundColorSpan(-0x1000), 0, spanUserDriveName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                       text = SpannableStringBuilder.valueOf(userInfo.nickName).append(" ").append(userInfo.mountAction)
                               .append(spanUserDriveName)
                               .append(AndroidUtils.getString(R.string.live_user_entry_text))
                   } else {
                       // 属于普通用户进场
                       val spanUserNoDriveName = SpannableString(AndroidUtils.getString(R.string.live_user_entry_text))
                       spanUserNoDriveName.setSpan(ForegroundColorSpan(Color.parseColor("#ffffff"))
                               , 0, spanUserNoDriveName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                       text = SpannableStringBuilder.valueOf(userInfo.nickName).append(" ").append(spanUserNoDriveName)
                   }


                   // Starts the typing effect; the onTypeOver listener set below continues the
                   // chain.
                   tvWhoIsEntering.start(text)
                   tvWhoIsEntering.visibility = View.VISIBLE
               }

               override fun onAnimationRepeat(animation: Animation) {

               }
           })
        }

        if (floatingLightAnim == null) {
            floatingLightAnim = AnimationUtils.loadAnimation(AndroidUtils.getContext(), R.anim.anim_live_user_effect_trans)
        }
        // Last step: after the light finishes, the background stays 1000 ms longer, then it is
        // hidden and the counter is released.
        floatingLightAnim?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                ivEnterFloatingLight.visibility = View.INVISIBLE
                handler.postDelayed( {
                    ivEnterBackground.visibility = View.INVISIBLE
                    // 同一时间只播放一个用户进场动画
                    this@UserEntryAnimController.activeAnimCount -= 1
                    playNextEntry()
                }, 1000)
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })

        if (entryTransAnim == null) {
            entryTransAnim = AnimationUtils.loadAnimation(AndroidUtils.getContext(), R.anim.anim_live_user_entry_trans)
        }
        // First step of the chain: when the banner slide ends, the level icon is shown and faded
        // in with textAlphaAnim, whose end then types the text.
        entryTransAnim?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                // 守护
                if (userInfo.isGuard && !isMountUser) {
                    tvUserGuard.setVisibility(View.VISIBLE)
                }

                ivUserLevel.setVisibility(View.VISIBLE)
                ivUserLevel.startAnimation(textAlphaAnim)
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })

        val isLevelHigh: Boolean
        // 设置界面背景和特效
        if (isMountUser) {
            tvWhoIsEntering.setTextColor(AndroidUtils.getColor(R.color.white))
            ivEnterBackground.setBackgroundResource(R.drawable.bg_car_user_entry)
            ivEnterFloatingLight.setImageResource(R.drawable.effect_user_entry_car)
        } else if (userInfo.isGuard) {
            tvWhoIsEntering.setTextColor(AndroidUtils.getColor(R.color.white))
            // guardTimeType "1" picks the yearly background; any other value picks the monthly
            // one.
            if ("1" == userInfo.guardTimeType) {
                ivEnterBackground.setBackgroundResource(R.drawable.bg_guard_user_entry_year)
            } else {
                ivEnterBackground.setBackgroundResource(R.drawable.bg_guard_user_entry_month)
            }
            ivEnterFloatingLight.setImageResource(R.drawable.effect_user_entry_guard)
        } else {
            // Compares strings, not numbers: level 12 gives "17" > "12" and the low style, while
            // level 20 gives "17" < "20" and the high style.
            if (highLevelThreshold.compareTo("" + userInfo.level) > 0) {
                tvWhoIsEntering.setTextColor(-0x2152b)
                ivEnterBackground.setBackgroundResource(R.drawable.bg_user_entry_low)
                isLevelHigh = false

            } else {
                tvWhoIsEntering.setTextColor(-0x4f0e01)
                ivEnterBackground.setBackgroundResource(R.drawable.bg_user_entry_high)
                isLevelHigh = true
            }

            // Only the high-level branch sets a light image here; the low branch leaves the image
            // view as it was.
            if (isLevelHigh) {
                ivEnterFloatingLight.setImageResource(R.drawable.effect_user_entry_level)
            }
        }

        // Visible parts are reset before the slide starts so that pieces from the previous user do
        // not show; each part is shown again by its own step in the chain.
        ivEnterFloatingLight.setVisibility(View.INVISIBLE)

        ImageLoaderManager.getInstance().displayCircle(ivUserLevel.context, ivUserLevel, Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, "" + userInfo.level))
        ivUserLevel.visibility = View.INVISIBLE
        tvUserGuard.setVisibility(View.GONE)
        tvWhoIsEntering.visibility = View.INVISIBLE
        tvWhoIsEntering.text = ""


        // Starting entryTransAnim begins the chain of listeners set above.
        ivEnterBackground.startAnimation(entryTransAnim)
        ivEnterBackground.visibility = View.VISIBLE

        //点击
        ivEnterBackground.setOnClickListener {
            // The click hands this user's bean to showUserInfoBlock; each call replaces the
            // previous user's click listener.
            MobclickAgent.onEvent(FeizaoApp.appContext, "clickHeadInSpecialEffectOfEnterBroadcast");
            showUserInfoBlock?.invoke(userInfo)
        }

        tvWhoIsEntering.setOnTypeViewListener(object : TypeTextView.OnTypeViewListener {
            override fun onTypeStart() {
            }

            override fun onTypeOver() {
                // 500 ms after typing ends, the floating light is shown and animated, and its end
                // listener releases the counter.
                handler.postDelayed({
                    ivEnterFloatingLight.setVisibility(View.VISIBLE)
                    ivEnterFloatingLight.startAnimation(floatingLightAnim)
                }, 500)
            }
        })

    }

    /**
     * 播放车特效
     */
    private fun playEntryEffect(userInfo : OnLoginBean) {
        // These checks return before counting, so a user with no usable path for the chosen format
        // plays only the banner; playNextEntry checks only androidMount, so a non-Skottie user
        // also needs androidSvgaMount here.
        if (userInfo.useSkottie && TextUtils.isEmpty(userInfo.androidMount)) return
        if (!userInfo.useSkottie && TextUtils.isEmpty(userInfo.androidSvgaMount)) return
        // A second counter unit for this user, released by finishEffect, by the mountId 6 branch
        // or when no config is delivered.
        this.activeAnimCount += 1

        val effectEndListener = object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                finishEffect()
            }
        }
        // Skottie uses androidMount; otherwise androidSvgaMount is used, falling back to
        // androidMount when it is null.
        val path = if (userInfo.useSkottie) userInfo.androidMount
                    else if (userInfo.androidSvgaMount == null) userInfo.androidMount
                    else userInfo.androidSvgaMount

        EffectLoader.with(AndroidUtils.getContext())
                .downloader(EffectDownloader.getInstance())
                .fileCache(EffectFileCacheImpl())
                .load(path, if (userInfo.useSkottie) "skottie" else null
                ) { config ->
                    // 已清除后不再播放
                    if (isCleared) return@load
                    // With no config, or with the effect switch turned off in the meantime, the
                    // count is released and the queue moves on.
                    if (config != null && isSocialEffectOpen) {
                        try {
                            com.orhanobut.logger.Logger.i("播放座驾... ")
                            // Only the first effect item is read; an empty list throws here, and
                            // the catch below lets playback go on with the layout unchanged.
                            val element = config.effects[0]
                            var bOtherAnim = false
                            val curAnimType: Int
                            if (element is SkottieEffectItem) {
                                curAnimType = element.mountId
                                bOtherAnim = true
                            } else if (element is SvgaEffectItem) {
                                curAnimType = element.mountId
                                bOtherAnim = false
                            } else {
                                curAnimType = 0
                            }
                            // mountId 6 effects go to showFullScreenAnimBlock, and this unit of
                            // the count is released at once so that the next user can start.
                            if (curAnimType == 6) {
                                val playAnimationBean = OnPlayAnimationBean()
                                playAnimationBean.androidEffect = (if (userInfo.useSkottie) userInfo.androidMount else userInfo.androidSvgaMount)
                                showFullScreenAnimBlock?.invoke(playAnimationBean)
                                activeAnimCount -= 1
                                playNextEntry()
                                return@load
                            }
                            val params = enterAnimPlayView.layoutParams as ViewGroup.MarginLayoutParams
                            // Skottie items are placed 280 dp above the bottom, and SVGA items at
                            // the bottom.
                            if (bOtherAnim) {
                                params.bottomMargin = 280.dp
                            } else {
                                params.bottomMargin = 0
                            }
                            enterAnimPlayView.layoutParams = params
                        } catch (e: Exception) {

                        }

                        config.setAutoRelease(true)
                        enterAnimPlayView.setConfig(config)
                        enterAnimPlayView.visibility = View.VISIBLE
                        // effectEndListener calls finishEffect when playback ends.
                        enterAnimPlayView.play(effectEndListener)
                    } else {
                        this@UserEntryAnimController.activeAnimCount -= 1
                        playNextEntry()
                    }
                }
    }


    /**
     * 重置动画效果
     */
    fun finishEffect() {
        // Runs when an effect ends and from clear: it stops and empties the effect view and
        // releases one unit of the count.
        enterAnimPlayView.stop()
        enterAnimPlayView.removeAllViews()
        enterAnimPlayView.visibility = View.GONE
        this.activeAnimCount -= 1
        // After clear no new entry starts, even though the queue may still hold users.
        if (isCleared) return
        playNextEntry()
    }

    /**
     * 清除
     */
    fun clear() {
        // Set first so that loader callbacks arriving later skip playing.
        isCleared = true
        // Drops posted playNextEntry calls and the delayed banner steps; the counter decrements
        // inside those dropped steps never run.
        handler.removeCallbacksAndMessages(null)

        // 没创建，直接退出
        if (!isLayoutInflated) return

        // The views are bound, so the running animations are cancelled and the effect view is
        // reset; finishEffect does not start another entry here because isCleared is already set.
        floatingLightAnim?.cancel()
        textAlphaAnim?.cancel()
        entryTransAnim?.cancel()
        finishEffect()
    }

}
