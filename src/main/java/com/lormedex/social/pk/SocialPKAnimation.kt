/*
 * Plays a face-off intro animation and fills in the two avatars and nicknames shown with it. The
 * left and right containers are first offset off-screen by 209dp. Once the set starts, they
 * overshoot and settle in 170ms while a VS badge pulses. The set is stored so that cancel() can
 * stop the run that start() began. The caller's listener hears only the end, at 1.5s or on cancel.
 */
package com.lormedex.social.pk

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lormedex.social.R
import com.gj.basemodule.image.ImageLoaderManager
import tv.zenlemex.core.util.AndroidUtils

class SocialPKAnimation(rootView: View) {

    private val leftContainerView = rootView.findViewById<ViewGroup>(R.id.rl_left_anim)
    private val rightContainerView = rootView.findViewById<ViewGroup>(R.id.rl_right_anim)
    private val ivLeftAvatar = rootView.findViewById<ImageView>(R.id.iv_avatar_left)
    private val ivRightAvatar = rootView.findViewById<ImageView>(R.id.iv_avatar_right)
    private val ivVsIcon1 = rootView.findViewById<ImageView>(R.id.iv_vs_icon_1)
    private val ivVsIcon2 = rootView.findViewById<ImageView>(R.id.iv_vs_icon_2)
    private val tvLeftNickname = rootView.findViewById<TextView>(R.id.tv_left_nickname)
    private val tvRightNickname = rootView.findViewById<TextView>(R.id.tv_right_nickname)

    /**
     * Starting offset: the left container begins at -209dp and the right one at +209dp, converted
     * to pixels once at construction.
     */
    private val translationX = AndroidUtils.dpToPx(209).toFloat()
    /**
     * Overshoot distance: the left keyframes run 6dp, 12dp, then 0, so the left container passes
     * its rest point and springs back, and the right one mirrors this with negative values.
     */
    private val springbackX = AndroidUtils.dpToPx(12).toFloat()
    private var isInit = false
    private var set: AnimatorSet? = null

    fun setPKAvatar(leftAvatar: String?, rightAvatar: String?) {
        ImageLoaderManager.getInstance().displayCircleResized(
            ivLeftAvatar.context,
            ivLeftAvatar,
            leftAvatar,
            R.drawable.bg_user_default,
            R.drawable.bg_user_default
        )

        ImageLoaderManager.getInstance().displayCircleResized(
            ivRightAvatar.context,
            ivRightAvatar,
            rightAvatar,
            R.drawable.bg_user_default,
            R.drawable.bg_user_default
        )
    }

    fun setPKNickname(leftNickname: String?, rightNickname: String?) {
        tvLeftNickname.text = leftNickname
        tvRightNickname.text = rightNickname
    }

    /**
     * Each call resets the views to their starting state, so the intro can be replayed.
     */
    fun start(listener: Animator.AnimatorListener) {
        // These offsets hold only until the set starts, because the translation animators have
        // explicit first keyframes, so on the first frame the containers jump to about ±6dp.
        leftContainerView.translationX = -translationX
        rightContainerView.translationX = translationX
        ivVsIcon1.visibility = View.GONE
        ivVsIcon2.visibility = View.GONE

        if (!isInit) {
            val leftTranslationXAnimator = ObjectAnimator.ofFloat(
                leftContainerView,
                View.TRANSLATION_X,
                springbackX / 2,
                springbackX,
                0f
            ).setDuration(170)

            val rightTranslationXAnimator = ObjectAnimator.ofFloat(
                rightContainerView,
                View.TRANSLATION_X,
                -springbackX / 2,
                -springbackX,
                0f
            ).setDuration(170)

            // The first icon grows to 1.3x while its alpha goes from 0 to 0.5 and back to 0, so it
            // ends invisible.
            val scale1 = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.3f)
            val scale2 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.3f)
            val alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 0.5f, 0f)
            // keeps the whole set running for 1.5s
            val waitAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(1500)
            val vsIconAnimator = ObjectAnimator.ofPropertyValuesHolder(
                ivVsIcon1,
                scale1,
                scale2,
                alpha
            ).setDuration(340)

            // With the 230ms delay, the pulse runs from 230ms to 570ms. The second icon appears
            // when the pulse begins and stays until the whole set ends, while the first is hidden
            // again at 570ms.
            vsIconAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    ivVsIcon1.visibility = View.VISIBLE
                    ivVsIcon2.visibility = View.VISIBLE
                    ivVsIcon1.alpha = 0f
                }

                override fun onAnimationEnd(animation: Animator?) {
                    ivVsIcon1.visibility = View.GONE
                }
            })
            vsIconAnimator.startDelay = 230

            set = AnimatorSet().apply {
                playTogether(
                    leftTranslationXAnimator,
                    rightTranslationXAnimator,
                    vsIconAnimator,
                    waitAnimator
                )
            }
        }

        // Clearing first stops listeners from earlier start() calls firing for this run, so only
        // the current caller is notified.
        set?.removeAllListeners()
        set?.addListener(object : AnimatorListenerAdapter() {
            // This also runs after cancel(), since AnimatorSet delivers onAnimationEnd after a
            // cancel.
            override fun onAnimationEnd(animation: Animator?) {
                ivVsIcon2.visibility = View.GONE
                listener.onAnimationEnd(animation)
            }
        })
        set?.start()
    }

    fun cancel() {
        set?.cancel()
    }
}
