/*
 * Builds the second- and third-place rows of the fans contribution ranking as a multitype
 * ItemViewBinder. onCreateViewHolder inflates item_fans_rank_no_23 and passes the binder's context
 * to the holder. The holder's click listener uses that context to open a room for the bound user's
 * uid. onBindViewHolder calls bind, which stores that user, so a row's click works only after bind
 * has run.
 */
package com.lormedex.feizao.live.itembinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.R
import com.lormedex.feizao.android.util.Navigator
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.live.model.LiveRoomRankBean
import com.lormedex.feizao.util.dp
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.Constants
import com.gj.basemodule.image.ImageLoaderManager
import com.gj.basemodule.utils.AppModeUtils
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_fans_rank_no_23.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AndroidUtils

/**
 * Title:LiveFansNo23ItemBinder
 * Description:
 * 粉丝贡献榜 第2、3名
 */
class LiveFansNo23ItemBinder(val context: Context) : ItemViewBinder<LiveRoomRankBean, LiveFansNo23ItemBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, data: LiveRoomRankBean) {
        holder.bind(data)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_fans_rank_no_23, parent, false)
        return ViewHolder(root,context)
    }

    /**
     * Synthetic lookups such as ivLevel and tvNickname are cached in a sparse array keyed by view
     * id, so later binds skip findViewById.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View, context: Context) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        lateinit var user: LiveRoomRankBean

        init {
            containerView.setOnClickListener {
                // When Utils.isFastDoubleClick reports true, the tap returns without opening
                // anything.
                if (Utils.isFastDoubleClick()) {
                    return@setOnClickListener
                }

                Navigator.openOvoRoom(context, user.uid.toString(), 0)
            }
            //设置等级宽度
            ivLevel.layoutParams.width = (if (AppModeUtils.isAppMode()) 60 else 17).dp
            // The level icon width is set once per holder, not per bind: 60 dp when app mode is
            // on, otherwise 17 dp.
            ivLevel.requestLayout()
        }

        fun bind(data: LiveRoomRankBean) {
            user = data
            tvNickname.text = data.nickname
            // The medal URL is usermodel_base with fansMedal appended directly, with no separator
            // added.
            ImageLoaderManager.getInstance()
                .displayCircle(containerView.context, ivFansMedal, AppConfig.getInstance().usermodel_base + data.fansMedal)
            ImageLoaderManager.getInstance()
                .displayCircleResized(containerView.context, ivAvatar, data.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default)
            ImageLoaderManager.getInstance()
                .displayCircle(containerView.context, ivLevel, Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, data.level.toString()))
            // 第2名的 加载第2名的icon 其他加载第三名的icon
            if (adapterPosition == 1) {
                // Position 1 gets the second-place crown and badge. Every other position,
                // including NO_POSITION (-1), gets the third-place images.
                ivRankCrown.setImageResource(R.drawable.rank_crown_two)
                ivOrder.setImageResource(R.drawable.ic_icon_ranking_2rd)
            } else {
                ivRankCrown.setImageResource(R.drawable.rank_crown_three)
                ivOrder.setImageResource(R.drawable.ic_icon_ranking_3rd)
            }
            // The rank_totalP_num string is used as a format and filled with data.cost.
            tvRankNum.text = String.format(AndroidUtils.getString(R.string.rank_totalP_num), data.cost)
        }
    }
}
