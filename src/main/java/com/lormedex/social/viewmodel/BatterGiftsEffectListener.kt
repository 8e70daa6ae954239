/*
 * Ties the stars animation in a gift-effect holder to an AnimatorSet. It plays when the set starts
 * and is cancelled when the set ends, and then every listener on the set, this one included, is
 * removed.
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
class BatterGiftsEffectListener(private val holder: GiftEffectViewHolder, private val set: AnimatorSet) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        holder.starsImg.playAnimation()
    }

    override fun onAnimationEnd(animation: Animator) {
        holder ?: return
        holder.starsImg.cancelAnimation()
        set.removeAllListeners()
    }
}
