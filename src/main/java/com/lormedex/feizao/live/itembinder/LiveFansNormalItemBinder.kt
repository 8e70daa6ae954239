/*
 * Builds the ordinary rows of the fans contribution ranking. Each row binds a LiveRoomRankBean's
 * nickname, medal, avatar, level icon, order number and amount. Each holder gets the binder's
 * context so its click listener can open a room by the bound user's uid. Because bind stores that
 * user, a click works only after bind has run.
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
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_fans_rank.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AndroidUtils

/**
 * Title:LiveFansNormalItemBinder
 * Description:
 * 粉丝贡献榜 普通的adapter
 */
class LiveFansNormalItemBinder(val context: Context) : ItemViewBinder<LiveRoomRankBean, LiveFansNormalItemBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, data: LiveRoomRankBean) {
        holder.bind(data)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_fans_rank, parent, false)
        return ViewHolder(root,context)
    }


    class ViewHolder(override val containerView: View, context: Context) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        private lateinit var user: LiveRoomRankBean

        init {
            containerView.setOnClickListener {
                // A tap returns early, without navigating, when Utils.isFastDoubleClick reports
                // true.
                if (Utils.isFastDoubleClick()) {
                    return@setOnClickListener
                }

                Navigator.openOvoRoom(context, user.uid.toString(), 0)
            }
            //设置等级宽度
            ivLevel.layoutParams.width = (if (AppModeUtils.isAppMode()) 60 else 17).dp
            // The level icon width is fixed once when the holder is created: 60 dp in app mode,
            // otherwise 17 dp.
            ivLevel.requestLayout()
        }

        fun bind(data: LiveRoomRankBean) {
            user = data
            tvNickname.text = data.nickname
            // The medal URL is usermodel_base joined directly to fansMedal.
            ImageLoaderManager.getInstance()
                .displayCircle(containerView.context, ivFansMedal, AppConfig.getInstance().usermodel_base + data.fansMedal)
            ImageLoaderManager.getInstance()
                .displayCircleResized(containerView.context, ivAvatar, data.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default)
            ImageLoaderManager.getInstance()
                .displayCircle(containerView.context, ivLevel, Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, data.level.toString()))
            // The order shown is adapterPosition plus one, put into the order string resource. For
            // example, position 3 shows 4, and NO_POSITION (-1) would show 0.
            tvOrder.text = AndroidUtils.getFormattedString(R.string.order, adapterPosition + 1)
            // cost fills the rank_totalP_num format, the same way as in the second- and
            // third-place rows.
            tvRankNum.text = String.format(AndroidUtils.getString(R.string.rank_totalP_num), data.cost)
        }
    }
}
