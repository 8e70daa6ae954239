/*
 * Shows one rank-list entry in a row from item_live_rank_no_1. The binder inflates the layout and
 * hands its context and isCost flag to each ViewHolder, and onBindViewHolder passes each
 * LiveRoomRankBean on to bind. bind keeps the bean and shows its nickname and avatar. It then uses
 * isCost to choose between the user level with cost and the anchor level with income. The click
 * listener set up in init reads the kept bean, so bind must run before any tap.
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
import kotlinx.android.synthetic.main.item_live_rank_no_1.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AndroidUtils

/**
 * isCost defaults to true, so a binder built with only a context shows cost figures. Pass false to
 * show income instead.
 */
class LiveRankNo1ItemBinder(val context: Context, val isCost: Boolean = true) : ItemViewBinder<LiveRoomRankBean, LiveRankNo1ItemBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, data: LiveRoomRankBean) {
        holder.bind(data)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val viewRoot = inflater.inflate(R.layout.item_live_rank_no_1, parent, false)
        return ViewHolder(viewRoot, context, isCost)
    }

    /**
     * SPARSE_ARRAY caching lets the synthetic lookups such as tvNickname find each view once per
     * holder instead of on every bind.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View, context: Context, val isCost: Boolean) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * This is lateinit, so reading it before the first bind throws. Only the click listener
         * reads it.
         */
        private lateinit var user: LiveRoomRankBean
        fun bind(data: LiveRoomRankBean) {
            user = data
            tvNickname.text = data.nickname
            ImageLoaderManager.getInstance().displayCircleResized(containerView.context, ivAvatar, data.headPic,
                    R.drawable.bg_user_default, R.drawable.bg_user_default)
            if (isCost) {
                ImageLoaderManager.getInstance().displayCircle(containerView.context, ivLevel, Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, data.level.toString()))
                // The amount is wrapped in a font tag before formatting, so Html.fromHtml draws
                // the number in that colour inside the text of the format string.
                tvRankNum.text = Html.fromHtml(String.format(AndroidUtils.getString(R.string.rank_totalP_num), "<font color = '#ff0071'>${data.cost}</font>"))
            } else {
                ImageLoaderManager.getInstance().displayCircle(containerView.context, ivLevel, Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, data.moderatorLevel.toString()))
                tvRankNum.text = Html.fromHtml(String.format(AndroidUtils.getString(R.string.rank_income_num), "<font color = '#ff0071'>${data.income}</font>"))
            }
        }

        init {
            containerView.setOnClickListener {
                // Taps that isFastDoubleClick flags as too quick are dropped, so a double tap does
                // not open the room twice.
                if (Utils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                // Uses the uid of the bean from the latest bind, which matters because holders are
                // reused for other rows.
                Navigator.openOvoRoom(context, user.uid.toString(), 0)
            }
            // The width is set once per holder: 60 dp when isAppMode is true, otherwise 17 dp.
            // requestLayout makes the changed width take effect.
            ivLevel.layoutParams.width = (if (AppModeUtils.isAppMode()) 60 else 17).dp
            ivLevel.requestLayout()
        }
    }
}
