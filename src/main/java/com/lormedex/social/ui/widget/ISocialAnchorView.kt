/*
 * Defines what a seat view must do, as driven by SocialRoomSeatsFragment: redraw the whole seat,
 * or only its lock, ban, wave, score or rank, and report taps through OnItemClickListener with the
 * position the fragment assigned.
 */
package com.lormedex.social.ui.widget

import com.lormedex.feizao.live.model.SocialAnchorInfo

/** One seat view of the social room: shows a seat's anchor, lock, ban, speaking wave, score and rank. */
interface ISocialAnchorView {
    /** The seat index passed to every click callback. */
    var position: Int

    /**
     * Full redraw of the seat from its anchor data; a seat move calls it for both the old seat and
     * the new one.
     */
    fun refresh(info: SocialAnchorInfo)

    fun refreshLockStatus(info: SocialAnchorInfo)

    fun setOnItemClickListener(listener: OnItemClickListener)

    /**
     * The caller passes the inverse of the voice effect's open state as isBan.
     */
    fun refreshBanStatus(isBan: Boolean)

    /**
     * Driven by the sound stream and called on every talking-state change.
     */
    fun refreshWave(isTalking: Boolean)

    fun refreshScore(info: SocialAnchorInfo)

    fun refreshRankInfo(info: SocialAnchorInfo)

    /** Taps on the parts of a seat, each with the seat index. */
    interface OnItemClickListener {
        fun onIdleCircleClick(position: Int)

        fun onAvatarClick(position: Int)

        fun onStarsClick(position: Int)

        fun onNicknameClick(position: Int)
    }
}
