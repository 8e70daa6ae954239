/*
 * Binds LiveRoomRankBean items into the first-place row of a fans ranking list. The binder passes
 * its Context to each ViewHolder, whose click listener opens the ranked user's room. The holder's
 * bind fills in the nickname, fans medal, avatar, level icon and a spent-amount line. bind must
 * run before the row is clicked, because the listener reads the user that bind stores.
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
import com.lormedex.feizao.common.Utils.getLevelImageResourceUri
import com.lormedex.feizao.live.model.LiveRoomRankBean
import com.lormedex.feizao.util.dp
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.Constants
import com.gj.basemodule.image.ImageLoaderManager
import com.gj.basemodule.utils.AppModeUtils

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_fans_rank_no_1.*

import me.drakeet.multitype.ItemViewBinder

import tv.zenlemex.core.util.AndroidUtils

class LiveFansNo1ItemBinder(val context: Context) : ItemViewBinder<LiveRoomRankBean, LiveFansNo1ItemBinder.ViewHolder>(){

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_fans_rank_no_1, parent, false)
        return ViewHolder(view, context)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: LiveRoomRankBean) {
        holder.bind(data)
    }

    @ContainerOptions(CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View, context: Context): RecyclerView.ViewHolder(containerView), LayoutContainer{

        private lateinit var user: LiveRoomRankBean

        /**
         * This runs once per holder, not once per bind: the click reads the current user, so it
         * follows whichever item was last bound. The fast double-click check drops repeated taps.
         */
        init {
            containerView.setOnClickListener {
                if (Utils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                Navigator.openOvoRoom(context, user.uid.toString(), 0)
            }

            // The level view is widened to 60 dp in app mode and kept at 17 dp otherwise;
            // requestLayout makes the changed width take effect.
            ivLevel.layoutParams.width = if (AppModeUtils.isAppMode()) 60.dp else 17.dp
            ivLevel.requestLayout()
        }

        fun bind(data: LiveRoomRankBean) {
            user = data
            tvNickname.text = data.nickname
            ImageLoaderManager.getInstance().displayCircle(containerView.context, ivFansMedal, AppConfig.getInstance().usermodel_base + data.fansMedal)
            // The default avatar serves as both the placeholder and the error image.
            ImageLoaderManager.getInstance().displayCircleResized(containerView.context, ivAvatar, data.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default)
            ImageLoaderManager.getInstance().displayCircle(containerView.context, ivLevel, getLevelImageResourceUri(Constants.USER_LEVEL_PIX, data.level.toString()))
            // The cost is wrapped in a font tag before formatting, so Html.fromHtml renders only
            // that number in color inside the rank_totalP_num text.
            val rankNo = String.format(AndroidUtils.getString(R.string.rank_totalP_num), "<font color = '#ff0071'>" + data.cost + "</font>")
            tvRankNum.text = Html.fromHtml(rankNo)
        }

    }

}
