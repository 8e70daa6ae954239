/*
 * Plays the holder's stars animation while the AnimatorSet runs. When the set ends, it cancels
 * that animation and removes every listener from the set, including this one.
 */
package com.lormedex.social.viewmodel

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet

import com.lormedex.feizao.model.GiftEffectViewHolder

/**
 * 有些奢华礼物的特效
 * 执行完毕 移除所有的listener
 */
class BatterGiftsEffectListenerAlt(private val holder: GiftEffectViewHolder, private val set: AnimatorSet) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        holder.starsImg.playAnimation()
    }

    override fun onAnimationEnd(animation: Animator) {
        holder.starsImg.cancelAnimation()
        set.removeAllListeners()
    }
}
