/*
 * Shows one rank-list entry in a row from item_live_rank_no_23, following the same flow as the
 * no_1 binder. The binder inflates the layout and passes its context and isCost flag to each
 * ViewHolder, and onBindViewHolder forwards each bean to bind. bind keeps the bean, fills in
 * nickname, avatar, level image and cost or income, and then picks the crown and order images from
 * the row's adapter position. The click listener set up in init reads the kept bean, so a tap
 * before the first bind would fail.
 */
package com.lormedex.feizao.live.itembinder

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.R
import com.lormedex.feizao.android.util.Navigator
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.live.model.LiveRoomRankBean
import com.lormedex.feizao.util.dp
import com.gj.basemodule.common.Constants
import com.gj.basemodule.image.ImageLoaderManager
import com.gj.basemodule.utils.AppModeUtils
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_live_rank_no_23.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AndroidUtils

/**
 * isCost defaults to true, which shows user level and cost. Pass false to show anchor level and
 * income.
 */
class LiveRankNo23ItemBinder(val context: Context, val isCost: Boolean = true) : ItemViewBinder<LiveRoomRankBean, LiveRankNo23ItemBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, data: LiveRoomRankBean) {
        holder.bind(data)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val viewRoot = inflater.inflate(R.layout.item_live_rank_no_23, parent, false)
        return ViewHolder(viewRoot, context, isCost)
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View, context: Context, val isCost: Boolean) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        private lateinit var user: LiveRoomRankBean
        fun bind(data: LiveRoomRankBean) {
            user = data
            tvNickname.text = data.nickname
            ImageLoaderManager.getInstance().displayCircleResized(containerView.context, ivAvatar, data.headPic,
                    R.drawable.bg_user_default, R.drawable.bg_user_default)
            if (isCost) {
                ImageLoaderManager.getInstance().displayCircle(containerView.context, ivLevel, Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, data.level.toString()))
                // Unlike the no_1 row, cost goes into the format with no font markup, so it keeps
                // the format string's own styling.
                tvRankNum.text = Html.fromHtml(String.format(AndroidUtils.getString(R.string.rank_totalP_num), data.cost))
            } else {
                ImageLoaderManager.getInstance().displayCircle(containerView.context, ivLevel, Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, data.moderatorLevel.toString()))
                tvRankNum.text = Html.fromHtml(String.format(AndroidUtils.getString(R.string.rank_income_num), data.income))
            }
            // adapterPosition chooses the badges. Position 1 gets rank_crown_two and the 2rd icon,
            // and any other value, such as 2 or -1 when the holder has no position, gets the
            // three/3rd images. This depends on where the rows sit in the adapter list.
            if (adapterPosition == 1) {
                ivRankCrown.setImageResource(R.drawable.rank_crown_two)
                ivOrder.setImageResource(R.drawable.ic_icon_ranking_2rd)
            } else {
                ivRankCrown.setImageResource(R.drawable.rank_crown_three)
                ivOrder.setImageResource(R.drawable.ic_icon_ranking_3rd)
            }
        }

        init {
            // Quick repeat taps, as judged by isFastDoubleClick, are ignored, so one double tap
            // opens the room only once.
            containerView.setOnClickListener {
                if (Utils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                // Opens the room for the bean from the most recent bind, because a reused holder
                // holds only its latest row.
                Navigator.openOvoRoom(context, user.uid.toString(), 0)
            }
            // Set once when the holder is created: 60 dp in app mode and 17 dp otherwise.
            // requestLayout applies the new width.
            ivLevel.layoutParams.width = (if (AppModeUtils.isAppMode()) 60 else 17).dp
            ivLevel.requestLayout()
        }
    }
}
