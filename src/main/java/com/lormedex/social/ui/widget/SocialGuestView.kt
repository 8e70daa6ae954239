/*
 * Shows one seat of a social voice room, switching between an occupied look (ripple, avatar, seat
 * number, nickname, score, crown, mute icon) and an idle look (a round seat button and a caption).
 * Child views are created lazily and added to this ConstraintLayout only the first time they are
 * needed, which is checked through a null parent. Switching looks removes the other group with
 * removeSafety, so the next switch adds those views again with fresh layout params. refresh picks
 * the look from SocialAnchorInfo, and the other refresh methods update a single part of it.
 */
package com.lormedex.social.ui.widget

import com.lormedex.social.ui.widget.ISocialAnchorView.OnItemClickListener
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lormedex.feizao.live.model.SocialAnchorInfo
import com.lormedex.feizao.ui.widget.RippleView
import com.lormedex.feizao.util.dp
import com.lormedex.feizao.util.removeSafety
import com.lormedex.social.R
import com.gj.basemodule.image.ImageLoaderManager
import com.gj.basemodule.ui.widget.CornerImageView
import tv.zenlemex.core.util.AndroidUtils

class SocialGuestView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr),ISocialAnchorView {

    /**
     * Seat index reported by every click callback; it starts at -1 and is set from outside,
     * independently of the info.position values passed to refresh.
     */
    override var position = -1

    private val tvIdleCircleBackground by lazy {
        TextView(context).apply {
            setTextColor(AndroidUtils.getColor(R.color.a_text_color_4dffffff))
            textSize = 30F
            includeFontPadding = false
            gravity = Gravity.CENTER
            setOnClickListener {
                // The click listener is lateinit, so setOnItemClickListener must run before any
                // click or this access throws.
                onItemClickListener.onIdleCircleClick(position)
            }
        }
    }

    private val tvIdleBackgroundName by lazy {
        TextView(context).apply {
            setTextColor(AndroidUtils.getColor(R.color.a_text_color_4dffffff))
            textSize = 12F
        }
    }


    private val ivBossPlace by lazy {
        ImageView(context)
    }

    private val rpRunningWave by lazy {
        RippleView(context)
    }

    private val ivRunningAvatar by lazy {
        CornerImageView(context).apply {
            // A generated id lets the nickname, seat number, mute icon and crown constrain
            // themselves to the avatar.
            id = View.generateViewId()
            setShowBorder(true)
            setBorderWidth(1.dp)
            setType(0)
            setBorderColor(AndroidUtils.getColor(R.color.a_bg_color_ff0071))
            setOnClickListener {
                onItemClickListener.onAvatarClick(position)
            }
        }
    }
    private val tvRunningPosition by lazy {
        TextView(context).apply {
            minWidth = 20.dp
            gravity = Gravity.CENTER_VERTICAL
            setPadding(6.dp, 0, 4.dp, 0)
            setTextColor(AndroidUtils.getColor(R.color.white))
            textSize = 12F
        }
    }

    private val ivRunningQuiet by lazy {
        ImageView(context).apply {
            setImageResource(R.drawable.icon_live_quiet)
        }
    }

    private val tvRunningStars by lazy {
        TextView(context).apply {
            val starDrawable = resources.getDrawable(R.drawable.icon_live_xingguang)
            starDrawable.setBounds(0, 0, starDrawable.intrinsicWidth, starDrawable.intrinsicHeight)
            setCompoundDrawables(starDrawable, null, null, null)
            includeFontPadding = false
            compoundDrawablePadding = 2.dp
            gravity = Gravity.CENTER
            setTextColor(AndroidUtils.getColor(R.color.white))
            textSize = 10F
            setOnClickListener {
                onItemClickListener.onStarsClick(position)
            }
        }
    }

    private val tvRunningNickname by lazy {
        TextView(context).apply {
            // Needs an id because tvRunningStars is placed below the nickname.
            id = View.generateViewId()
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            gravity = Gravity.CENTER_HORIZONTAL
            textSize = 12F
            setTextColor(AndroidUtils.getColor(R.color.white))
            setOnClickListener {
                onItemClickListener.onNicknameClick(position)
            }
        }
    }
    private val ivRunningCrown by lazy {
        ImageView(context)
    }


    /**
     * The boss background is set before either look is applied, using the base drawable when the
     * seat is idle. Playing seats get the full occupied binding, and the others get the idle
     * circle.
     */
    override fun refresh(info: SocialAnchorInfo) {
        if (info.isBoss) {
            setBossPlaceBackground(!info.isPlaying)
        }
        if (info.isPlaying) {
            bindRunningInfo(info)
        } else {
            showIdleView(info.isLock, info.position)
        }
    }

    /**
     * Switches to the idle look even if the seat was occupied, because showIdleView first removes
     * every occupied view.
     */
    override fun refreshLockStatus(info: SocialAnchorInfo) {
        showIdleView(info.isLock, info.position)
    }

    /**
     * Must be assigned before any click listener fires.
     */
    private lateinit var onItemClickListener: OnItemClickListener
    override fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun refreshBanStatus(isBan: Boolean) {
        // The flag is inverted, so a banned seat gets the mute icon and an unbanned one hides it.
        setRunningQuiet(!isBan)
    }

    override fun refreshWave(isTalking: Boolean) {
        // Starts or stops the ripple even when it is not currently attached to this layout.
        if (isTalking) {
            rpRunningWave.start()
        } else {
            rpRunningWave.stop()
        }
    }

    override fun refreshScore(info: SocialAnchorInfo) {
        setRunningStars(info.totalScore)
    }

    override fun refreshRankInfo(info: SocialAnchorInfo) {
        updateRunningCrown(info.totalRankType, info.position,info.crowLevel)
    }

    private fun showIdleView(isLock: Boolean, position: Int) {
        hideRunningViews()
        showIdleViews(isLock, position)
    }

    /**
     * The order matters: the ripple is added before the avatar so the avatar draws over it. The
     * nickname is added before the stars because the stars constrain to its id.
     */
    private fun bindRunningInfo(info: SocialAnchorInfo) {
        hideIdleViews()
        setRunningWave(info.modSex)
        loadRunningAvatar(info.modHeadPic, info.modSex)
        setRunningNickname(info.nickname)
        setRunningStars(info.totalScore)
        updateRunningCrown(info.totalRankType, info.position,info.crowLevel)
        setRunningQuiet(info.isOpenVoice)
    }

    /**
     * Captured once when the view is constructed, so a later change to this view's id does not
     * reach the constraints built below.
     */
    private val parentId = this.id

    private fun setRunningStars(totalScore: Int) {
        // Stars sit 3dp below the nickname and are centred horizontally.
        if (tvRunningStars.parent == null) {
            val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topToBottom = tvRunningNickname.id
                topMargin = 3.dp
                leftToLeft = parentId
                rightToRight = parentId
            }
            addView(tvRunningStars, layoutParams)
        }
        tvRunningStars.text = totalScore.toString()
    }


    private fun setRunningNickname(nickname: String) {
        if (tvRunningNickname.parent == null) {
            val layoutParams =
                    LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        // Placed 5dp under the 48dp avatar with 9dp side margins, and truncated to
                        // one line by the view's own settings.
                        topToBottom = ivRunningAvatar.id
                        leftToLeft = parentId
                        rightToRight = parentId
                        topMargin = 5.dp
                        leftMargin = 9.dp
                        rightMargin = 9.dp
                    }
            addView(tvRunningNickname, layoutParams)
        }
        tvRunningNickname.text = nickname
    }

    private fun setRunningPosition(position: Int) {
        if (tvRunningPosition.parent==null) {
            // The 20dp square is pinned to the avatar's top-left corner. bringToFront keeps it
            // above the avatar after either view is re-added.
            val layoutParams =
                    LayoutParams(20.dp, 20.dp).apply {
                        leftToLeft = ivRunningAvatar.id
                        topToTop = ivRunningAvatar.id
                    }
            addView(tvRunningPosition, layoutParams)
        }
        tvRunningPosition.text = position.toString()
        tvRunningPosition.bringToFront()
    }

    private fun loadRunningAvatar(modHeadPic: String, modSex: Int) {
        // A 48dp avatar 19dp below the top puts its centre 43dp down, the same spot as the idle
        // circle.
        if (ivRunningAvatar.parent==null) {
            val layoutParams = LayoutParams(48.dp, 48.dp)
                    .apply {
                        leftToLeft = parentId
                        rightToRight = parentId
                        topToTop = parentId
                        topMargin = 19.dp
                    }
            addView(ivRunningAvatar, layoutParams)
        }

        // The same default drawable is passed for both the placeholder and the error image.
        ImageLoaderManager.getInstance().displayCircleResized(context,ivRunningAvatar, modHeadPic, R.drawable.bg_user_default, R.drawable.bg_user_default)
        // Sex code 1 and 2 choose the border colour; any other value, such as 0, gives a white
        // border.
        when (modSex) {
        /**
         * 男票
         */
            1 -> {
                ivRunningAvatar.setBorderColor(AndroidUtils.getColor(R.color.a_bg_color_1db5ff))
            }
        /**
         * 女票
         */
            2 -> {
                ivRunningAvatar.setBorderColor(AndroidUtils.getColor(R.color.a_bg_color_fa4fe5))
            }
            else -> {
                ivRunningAvatar.setBorderColor(AndroidUtils.getColor(R.color.white))
            }
        }
    }

    private fun updateRunningCrown(totalRankType: Int, position: Int,crowLevel :Int) {
        // Runs first so tvRunningPosition is attached before its background is changed in each
        // branch below.
        setRunningPosition(position)
        when (totalRankType) {
        /**
         * 魅力值王冠
         */
            1 -> {
                addRunningCrownView()
                ivRunningCrown.visibility = View.VISIBLE
                // crowLevel 0, 1 and 2 map to copper, silver and gold. Any other value, for
                // example 3 or -1, falls to the diamond crown.
                ivRunningCrown.setImageResource(when(crowLevel){
                    0-> R.drawable.icon_live_crown_4_copper
                    1-> R.drawable.icon_live_crown_3_silver
                    2-> R.drawable.icon_live_crown_2_gold
                    else-> R.drawable.icon_live_crown_1_diamond

                })
                tvRunningPosition.setBackgroundResource(R.drawable.bg_live_voice_crown)
            }

        /**
         * 用户被封麦到神秘位地段展示
         */
            2 -> {
                addRunningCrownView()
                ivRunningCrown.visibility = View.VISIBLE
                ivRunningCrown.setImageResource(R.drawable.icon_live_crown_5_bomb)
                tvRunningPosition.setBackgroundResource(R.drawable.bg_live_voice_number)
            }

            else -> {
                // Only hides the crown; it stays attached if it was added, and it is created
                // without being added if it was never needed.
                ivRunningCrown.visibility = View.GONE
                tvRunningPosition.setBackgroundResource(R.drawable.bg_live_voice_number)
            }
        }
    }

    private fun addRunningCrownView() {
        if (ivRunningCrown.parent==null) {
            val maobLayoutParams = LayoutParams(78.dp, 78.dp)
                    .apply {
                        // A circle radius of 0 centres the 78dp crown on the avatar's centre, so
                        // the angle has no effect on where it sits. The crown overhangs the 48dp
                        // avatar by 15dp on each side.
                        circleConstraint = ivRunningAvatar.id
                        circleAngle = 43F
                        circleRadius = 0
                    }
            addView(ivRunningCrown, maobLayoutParams)
        }
        // Keeps the crown above the avatar and the seat number in drawing order.
        ivRunningCrown.bringToFront()
    }

    private fun setRunningWave(modSex: Int) {
        if (rpRunningWave.parent==null){
            // An 82dp ripple with a 2dp top margin is centred 43dp down, matching the avatar's
            // centre, so the wave rings around it.
            val layoutParams = LayoutParams(82.dp, 82.dp)
                    .apply {
                        leftToLeft = parentId
                        rightToRight = parentId
                        topToTop = parentId
                        topMargin = 2.dp
                    }
            addView(rpRunningWave,layoutParams)
        }
        when (modSex) {
        /**
         * 男票
         */
            1 -> {
                // A colour resource id is passed here, not a resolved colour value.
                rpRunningWave.setColor(R.color.a_bg_color_1db5ff)
            }
        /**
         * 女票
         */
            2 -> {
                rpRunningWave.setColor(R.color.a_bg_color_fa4fe5)
            }
            else -> {
                rpRunningWave.setColor(R.color.white)
            }
        }
    }

    private fun setRunningQuiet(openVoice: Boolean) {
        // When voice is open, the icon is only hidden if it was ever added; nothing is created.
        if (openVoice) {
            if (ivRunningQuiet.parent != null) {
                ivRunningQuiet.visibility = View.GONE
            }
        } else {
            if (ivRunningQuiet.parent==null) {
                val layoutParams = LayoutParams(20.dp, 20.dp)
                        .apply {
                            rightToRight = ivRunningAvatar.id
                            bottomToBottom = ivRunningAvatar.id
                        }
                addView(ivRunningQuiet,layoutParams)
            }
            // It is brought to the front so the icon stays over the avatar's bottom-right corner.
            ivRunningQuiet.bringToFront()
            ivRunningQuiet.visibility = View.VISIBLE
        }
    }

    private fun hideRunningViews() {
        // Removes all seven occupied-seat views but leaves the boss background attached.
        // removeSafety is used because some of these views may never have been added.
        ivRunningCrown.removeSafety()
        rpRunningWave.removeSafety()
        ivRunningAvatar.removeSafety()
        tvRunningPosition.removeSafety()
        tvRunningNickname.removeSafety()
        tvRunningStars.removeSafety()
        ivRunningQuiet.removeSafety()
    }

    private fun hideIdleViews() {
        tvIdleBackgroundName.removeSafety()
        tvIdleCircleBackground.removeSafety()
    }

    private fun showIdleViews(isLock: Boolean, position: Int) {
        // The caption is anchored 12dp above the bottom edge, independently of the circle.
        if (tvIdleBackgroundName.parent==null) {
            val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                    .apply {
                        leftToLeft = parentId
                        rightToRight = parentId
                        bottomToBottom = parentId
                        bottomMargin = 12.dp
                    }
            addView(tvIdleBackgroundName, layoutParams)
        }
        if (tvIdleCircleBackground.parent==null) {
            // Uses the same size and offset as the avatar, so an idle seat shows its circle where
            // a guest's avatar would appear.
            val layoutParams = LayoutParams(48.dp, 48.dp)
                    .apply {
                        leftToLeft = parentId
                        rightToRight = parentId
                        topToTop = parentId
                        topMargin = 19.dp
                    }
            addView(tvIdleCircleBackground, layoutParams)
        }

        // Runs on every call so lock changes apply even when both views were already attached.
        setIdleCircleState(isLock, position)
    }

    /**
     * 老板位
     */
    private fun setBossPlaceBackground(showBaseBackground: Boolean) {
        // The drawable is swapped on every call, but layout params are attached only once.
        ivBossPlace.setBackgroundDrawable(resources.getDrawable(if (showBaseBackground) R.drawable.btn_live_voice_boss else R.drawable.icon_live_voice_boss))
        if (ivBossPlace.parent==null) {
            val layoutParams = LayoutParams(67.dp, 67.dp)
                    .apply {
                        leftToLeft = parentId
                        rightToRight = parentId
                        topToTop = parentId
                        topMargin = 9.dp
                    }
            // Index 0 puts the 67dp boss background behind every other child. Its 9dp margin
            // centres it about 42.5dp down, near the avatar's 43dp centre.
            addView(ivBossPlace, 0, layoutParams)
        }
    }

    /**
     * 动画空闲位 准备上麦等
     */
    private fun setIdleCircleState(isLock: Boolean, position: Int) {
        // The lock state picks both the circle background and the caption string.
        tvIdleCircleBackground.setBackgroundDrawable(
                resources.getDrawable(if (isLock) R.drawable.btn_live_locking else R.drawable.bg_i_want_apply))
        tvIdleBackgroundName.setText(if (isLock) R.string.lock_position else R.string.i_want_to_connect)
        // A locked seat shows no number. An open seat shows its index, for example "3" for
        // position 3.
        tvIdleCircleBackground.text = if (isLock) "" else position.toString()
    }
}
