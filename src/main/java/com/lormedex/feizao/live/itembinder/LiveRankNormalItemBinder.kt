/*
 * Shows ranked users as rows of a multitype RecyclerView list, as either a spending ranking or an
 * income ranking depending on isCost. The binder inflates item_live_rank_normal and hands its
 * context and isCost to each ViewHolder. The holder sets up the row click once, when it is
 * created, and fills the row on every bind. bind must run before any click, because the click
 * handler reads the lateinit user.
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
import kotlinx.android.synthetic.main.item_live_rank_normal.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AndroidUtils

class LiveRankNormalItemBinder constructor(
    val context: Context,
    val isCost:Boolean = true
) : ItemViewBinder<LiveRoomRankBean, LiveRankNormalItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_live_rank_normal, parent, false)
        return ViewHolder(view,context,isCost)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: LiveRoomRankBean) {
        holder.bind(data)
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View, context: Context, val isCost: Boolean) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Set by bind. A click before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var user: LiveRoomRankBean
        init {
            containerView.setOnClickListener {
                // Ignores a click that isFastDoubleClick reports as too quick, so the room is not
                // opened twice.
                if (Utils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                Navigator.openOvoRoom(context, user.uid.toString(),  0)
            }
            // 等级图标宽度
            ivLevel.layoutParams.width = ((if (AppModeUtils.isAppMode()) 60 else 17).dp)
            // The width is set only once per holder, here in init, and requestLayout makes the
            // change take effect.
            ivLevel.requestLayout()
        }
        fun bind(data: LiveRoomRankBean) {
            this.user = data
            tvNickname.text = data.nickname
            ImageLoaderManager.getInstance().displayCircleResized(containerView.context, ivAvatar,
                data.headPic,R.drawable.bg_user_default, R.drawable.bg_user_default)
            // In both branches the rank shown is adapterPosition + 1, so the row at position 0
            // shows rank 1.
            if (isCost){
                //用户等级 user级别
                ImageLoaderManager.getInstance().displayCircle(containerView.context, ivLevel, Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, data.level.toString()))
                //设置消费数
                val moneyLine = AndroidUtils.getString(R.string.rank_totalP_num)
                val content = String.format(moneyLine,data.cost)
                // The formatted string is parsed as HTML, so any markup in the resource is shown
                // as styling rather than as text.
                tvRankNum.text = Html.fromHtml(content)
                //设置消费排名
                tvOrder.text = AndroidUtils.getFormattedString(R.string.order, adapterPosition+1)
            }else{
                //主播等级 主播级别
                ImageLoaderManager.getInstance().displayCircle(containerView.context, ivLevel,
                    Utils.getLevelImageResourceUri(Constants.USER_ANCHOR_LEVEL_PIX, data.moderatorLevel.toString()))
                //设置收入数
                val moneyLine = AndroidUtils.getString(R.string.rank_income_num)
                // The income is inserted into the resource's format slot and then parsed as HTML,
                // the same way as in the cost branch.
                val content = String.format(moneyLine,data.income)
                tvRankNum.text = Html.fromHtml(content)
                //设置排名
                tvOrder.text = AndroidUtils.getFormattedString(R.string.order, adapterPosition+1)
            }

        }

    }
}
