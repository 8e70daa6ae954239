/*
 * Renders each SocialAnchorInfo as one row in a multi-seat voice list through a multitype
 * ItemViewBinder, and sends taps back through the block callback. The binder inflates the row
 * layout and gives every ViewHolder the same crownConfigList, which updateCrownConfig refills in
 * place. Each bind puts the row into one of three states: an occupied seat, a locked seat or an
 * empty seat numbered by position. For an occupied seat it also drives the speaking ripple and a
 * rank badge. The badge shows a crown tier chosen from the shared config, a bomb icon, or a plain
 * number.
 */
package com.lormedex.social.itembinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.live.api.LiveAnchorManager
import com.lormedex.feizao.live.model.SocialAnchorInfo
import com.lormedex.feizao.live.model.http.CrownConfig
import com.lormedex.feizao.ui.widget.RippleView
import com.lormedex.social.R
import com.gj.basemodule.image.ImageLoaderManager
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.widget.CornerImageView
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AndroidUtils

/**
 * 直播间多人语音连麦模式列表项
 *
 * @param context 上下文
 * @param block   点击事件回调 Boolean 是否点击了主播信息区域
 */
class SocialLiveAnchorAudioInfoItemBinder(val context: Context, val block: (SocialAnchorInfo,Int, Boolean) -> Unit) :
        ItemViewBinder<SocialAnchorInfo, SocialLiveAnchorAudioInfoItemBinder.ViewHolder>() {
    /**
     * The ViewHolders hold this very list object, not a snapshot of it. Any later bind reads the
     * latest configs, but rows that are already bound keep their icon until they are bound again.
     */
    private val crownConfigList = mutableListOf<CrownConfig>()

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_social_live_user_play_audio, parent, false)
        return ViewHolder(view, context, block, crownConfigList)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: SocialAnchorInfo) {
        holder.bind(data)
    }
    /**
     * 直播间开播秀皇冠配置
     */
    fun updateCrownConfig(configs:List<CrownConfig>) {
        // The list is cleared and refilled rather than replaced, so holders created earlier keep
        // pointing at the updated contents.
        crownConfigList.clear()
        crownConfigList.addAll(configs)
    }
    class ViewHolder(override val containerView: View, val context: Context, val block: (SocialAnchorInfo, Int, Boolean) -> Unit,
                     private val crownConfigList: MutableList<CrownConfig>) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Set only by bind. Each click listener reads it when the tap happens, so a tap reports
         * the item bound most recently. bind must therefore run before any listener fires.
         */
        private lateinit var data: SocialAnchorInfo

        /**
         * Listeners are attached once per holder, not on each bind. adapterPosition is passed as
         * it is at tap time, and it can be RecyclerView.NO_POSITION (-1) while the row is being
         * removed.
         */
        init {
            containerView.findViewById<RelativeLayout>(R.id.rlInfoContainer).setOnClickListener {
                // This is the only area that passes true; the helper, empty-seat and lock areas
                // all pass false.
                block(data,adapterPosition,true)
            }
            containerView.findViewById<View>(R.id.helper).setOnClickListener {
                block(data,adapterPosition,false)
            }
            containerView.findViewById<RelativeLayout>(R.id.rlClean).setOnClickListener {
                block(data,adapterPosition,false)
            }
            containerView.findViewById<RelativeLayout>(R.id.rlLock).setOnClickListener {
                block(data,adapterPosition,false)
            }

        }

        /**
         * Example: isPlaying true with disable false gives an occupied seat. isPlaying false with
         * isLock true gives a locked seat. Any other case, including a playing but disabled seat,
         * gives an empty seat or a locked one, depending on isLock.
         */
        fun bind(data: SocialAnchorInfo) {
            this.data = data
            if (data.isPlaying && !data.disable) {
                // Each branch sets the visibility of all three containers because holders are
                // recycled. A container left untouched would keep the state from the previous
                // item.
                containerView.findViewById<RelativeLayout>(R.id.rlInfoContainer).visibility = View.VISIBLE
                containerView.findViewById<RelativeLayout>(R.id.rlClean).visibility = View.GONE
                containerView.findViewById<RelativeLayout>(R.id.rlLock).visibility = View.GONE
                containerView.findViewById<TextView>(R.id.tvMiniPosition).text = data.position.toString()
                containerView.findViewById<TextView>(R.id.tvAnchorName).text = data.nickname
                containerView.findViewById<TextView>(R.id.tvStar).text = data.totalScore.toString()
                // The same default drawable is used both while the avatar loads and when loading
                // fails.
                ImageLoaderManager.getInstance().displayCircleResized(context, containerView.findViewById<CornerImageView>(R.id.ivAvatar), data.modHeadPic, R.drawable.bg_user_default, R.drawable.bg_user_default)

                containerView.findViewById<ImageView>(R.id.ivQuiet).visibility = if (data.isOpenVoice) View.GONE else View.VISIBLE
                // modSex 1 tints the avatar border and the ripple blue, 2 tints them pink, and any
                // other value, such as 0, tints them white.
                when {
                    data.modSex == 1 -> {
                        containerView.findViewById<CornerImageView>(R.id.ivAvatar).setBorderColor(AndroidUtils.getColor(R.color.a_bg_color_1db5ff))
                        containerView.findViewById<RippleView>(R.id.rippleView).setColor(R.color.a_bg_color_1db5ff)
                    }
                    data.modSex == 2 -> {
                        containerView.findViewById<CornerImageView>(R.id.ivAvatar).setBorderColor(AndroidUtils.getColor(R.color.a_bg_color_fa4fe5))
                        containerView.findViewById<RippleView>(R.id.rippleView).setColor(R.color.a_bg_color_fa4fe5)
                    }
                    else -> {
                        containerView.findViewById<CornerImageView>(R.id.ivAvatar).setBorderColor(AndroidUtils.getColor(R.color.white))
                        containerView.findViewById<RippleView>(R.id.rippleView).setColor(R.color.white)
                    }
                }
                // A seat whose mid matches the logged-in user's id also needs LiveAnchorManager to
                // report the mic as on before the ripple starts. Any exception thrown while
                // checking or toggling is swallowed, which leaves the ripple as it was.
                var manual = false
                if (data.mid == UserInfoConfig.getInstance().id) {
                    // start() does nothing while the ripple is running, so each bind does not
                    // restart it.
                    manual = data.isTalking && data.isOpenVoice
                    try {
                        if (LiveAnchorManager.getInstance().isMicOn && manual) {
                            containerView.findViewById<RippleView>(R.id.rippleView).start()
                        } else {
                            containerView.findViewById<RippleView>(R.id.rippleView).stop()
                        }
                    } catch (e: Exception) {
                    }
                } else {
                    if (data.isTalking && data.isOpenVoice) {
                        // Checking isRunning first means rebinding a row that is still talking
                        // does not restart the animation.
                        if (!containerView.findViewById<RippleView>(R.id.rippleView).isRunning()) {
                            containerView.findViewById<RippleView>(R.id.rippleView).start()
                        }
                    } else {
                        containerView.findViewById<RippleView>(R.id.rippleView).stop()
                    }
                }

                // totalRankType 1 shows a score-tiered crown and 2 shows the bomb icon. Any other
                // value, such as 0, falls back to the plain position number.
                when (data.totalRankType) {
                    1 -> {
                        showPositionWithResult(true,data.totalScore)
                    }
                    2 -> {
                        showPositionWithResult(false,data.totalScore)
                    }
                    else -> {
                        justShowPosition()
                    }
                }
                containerView.findViewById<ImageView>(R.id.ivBossCover).visibility = if (data.isBoss) View.VISIBLE else View.GONE
                // In the occupied state the boss mark is shown by ivBossCover and ivBoss stays
                // hidden. The locked and empty states do the reverse.
                containerView.findViewById<ImageView>(R.id.ivBoss).visibility = View.GONE
            } else {
                if (data.isLock) {
                    containerView.findViewById<RelativeLayout>(R.id.rlInfoContainer).visibility = View.GONE
                    containerView.findViewById<RelativeLayout>(R.id.rlClean).visibility = View.GONE
                    containerView.findViewById<RelativeLayout>(R.id.rlLock).visibility = View.VISIBLE
                    containerView.findViewById<ImageView>(R.id.ivBoss).visibility = if (data.isBoss) View.VISIBLE else View.GONE
                } else {
                    containerView.findViewById<RelativeLayout>(R.id.rlInfoContainer).visibility = View.GONE
                    containerView.findViewById<RelativeLayout>(R.id.rlClean).visibility = View.VISIBLE
                    containerView.findViewById<TextView>(R.id.tvLargePos).text = data.position.toString()
                    containerView.findViewById<RelativeLayout>(R.id.rlLock).visibility = View.GONE
                    containerView.findViewById<ImageView>(R.id.ivBoss).visibility = if (data.isBoss) View.VISIBLE else View.GONE
                }
            }
        }
        /**
         * Undoes crown styling that an earlier bind of a recycled holder may have left: it hides
         * the crown, sets the badge width to 20dp, clears compound drawables and restores the
         * number background.
         */
        private fun justShowPosition() {
            containerView.findViewById<ImageView>(R.id.ivRankCrown).visibility = View.GONE
            var l =containerView.findViewById<TextView>(R.id.tvMiniPosition).layoutParams
            l.width = AndroidUtils.dpToPx(20)
            containerView.findViewById<TextView>(R.id.tvMiniPosition).layoutParams = l

            containerView.findViewById<TextView>(R.id.tvMiniPosition).setCompoundDrawables(null, null, null, null)
            containerView.findViewById<TextView>(R.id.tvMiniPosition).setBackgroundResource(R.drawable.bg_live_voice_number)
        }
        /**
         * win picks a crown tier from the shared config; a loss always shows the bomb icon. The
         * badge background is set after both paths.
         */
        private fun showPositionWithResult(win: Boolean,totalScore:Int) {
            if (win) {
                containerView.findViewById<TextView>(R.id.tvMiniPosition).setCompoundDrawables(null, null, null, null)
                try {
                    containerView.findViewById<ImageView>(R.id.ivRankCrown).visibility = View.VISIBLE
                    // 按积分所在的皇冠配置区间选择皇冠图标
                    if (totalScore < crownConfigList[0].end) {
                        containerView.findViewById<ImageView>(R.id.ivRankCrown).setImageResource(R.drawable.icon_live_crown_4_copper)
                    } else if (totalScore < crownConfigList[1].end) {
                        containerView.findViewById<ImageView>(R.id.ivRankCrown).setImageResource(R.drawable.icon_live_crown_3_silver)
                    } else if (totalScore < crownConfigList[2].end) {
                        containerView.findViewById<ImageView>(R.id.ivRankCrown).setImageResource(R.drawable.icon_live_crown_2_gold)
                    } else {
                        containerView.findViewById<ImageView>(R.id.ivRankCrown).setImageResource(R.drawable.icon_live_crown_1_diamond)
                    }
                } catch (e: Exception) {

                }
            } else {
                containerView.findViewById<ImageView>(R.id.ivRankCrown).visibility = View.VISIBLE
                containerView.findViewById<ImageView>(R.id.ivRankCrown).setImageResource(R.drawable.icon_live_crown_5_bomb)
            }
            // This runs even when the crown lookup threw, so a winning badge always gets the crown
            // background.
            containerView.findViewById<TextView>(R.id.tvMiniPosition).setBackgroundResource(if (win) R.drawable.bg_live_voice_crown else R.drawable.bg_live_voice_number)
        }
    }

}
