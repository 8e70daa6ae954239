/*
 * Binds AnchorBean items into item_home_new rows of the newcomer tab list. Each holder stores its
 * bean in bind and fills the title, the formatted viewer count, the PK badge, the city and a
 * rounded avatar. The click listener, set once in init, reads the stored bean. It logs events and
 * then opens either a social room or a live room for that rid.
 */
package com.lormedex.feizao.home.itembinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lormedex.feizao.FeizaoApp
import com.lormedex.feizao.R
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.model.AnchorBean
import com.lormedex.feizao.android.util.Navigator
import com.gj.basemodule.common.Constants
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.image.ImageLoaderManager
import com.umeng.analytics.MobclickAgent

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer

import tv.zenlemex.core.util.AndroidUtils

import me.drakeet.multitype.ItemViewBinder

/**
 * 新人 Tab 主播条目
 */
class HomeNewViewBinder(val context: Context) : ItemViewBinder<AnchorBean, HomeNewViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, data: AnchorBean) {
        holder.bind(data)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_home_new, parent, false)
        return ViewHolder(root, context)
    }

    @ContainerOptions(CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View, val context: Context): RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * bind sets this before the row can be tapped; a click on a holder that was never bound
         * would throw UninitializedPropertyAccessException.
         */
        private lateinit var user: AnchorBean

        init {
            containerView.setOnClickListener({
                // This event is logged before the double-click guard, so rapid repeat taps are
                // counted too. The name carries the row index, so the third row logs
                // ClickHome_NewcomerTab_Room2. If the holder is no longer bound, adapterPosition
                // is -1.
                OperationHelper.build().onEvent("ClickHome_NewcomerTab_Room${adapterPosition}")

                if (Utils.isFastDoubleClick()) return@setOnClickListener

                if (Utils.isSocialLive(user.rid)) {
                    Navigator.openSocialRoomDefault(context, user.rid.toString())
                } else {
                    //外部统计事件
                    MobclickAgent.onEvent(FeizaoApp.appContext, "clickBbroadcasterSImgInNewTab")
                    val operationHelper = OperationHelper.build()
                    operationHelper.onOldEvent("clickBbroadcasterSImgInNewTab");

                    //跳转直播房间
                    val map = HashMap<String, String>();
                    // Only the rid goes into the map; no play URL is passed to openLiveRoom here.
                    map["rid"] = "" + user.rid.toString()

                    Navigator.openLiveRoom(context, map);

                    // This event is sent after openLiveRoom returns, and only on the live-room
                    // path.
                    OperationHelper.build().onEvent("EnterBroadcastRoomOfNewTab")
                }
            })
        }

        fun bind(data: AnchorBean) {
            user = data
            containerView.findViewById<TextView>(R.id.tvTitle).text = data.announcement
            containerView.findViewById<TextView>(R.id.tvNumber).text = AndroidUtils.getFormattedString(R.string.person_count, data.onlineNum)
            containerView.findViewById<ImageView>(R.id.ivIsPK).visibility = if (data.isPk) View.VISIBLE else View.GONE

            // The badge image is chosen only when isPk made it visible. pkType 3 gives the team PK
            // icon, and any other value gives the plain PK icon.
            if (containerView.findViewById<ImageView>(R.id.ivIsPK).visibility == View.VISIBLE) {
                if (data.pkType == 3) {
                    containerView.findViewById<ImageView>(R.id.ivIsPK).setImageResource(R.drawable.icon_home_teampk)
                } else {
                    containerView.findViewById<ImageView>(R.id.ivIsPK).setImageResource(R.drawable.icon_home_pk)
                }
            }
            var city = data.city
            // One trailing 市 is removed, so 杭州市 shows as 杭州, and a city of just 市 shows as empty
            // text.
            if (data.city.endsWith("市")) city = city.substring(0, city.length - 1)
            containerView.findViewById<TextView>(R.id.tvLocation).text = city

            // The avatar goes through ImageLoaderManager with the holder's context, the shared
            // corner constant and a placeholder.
            ImageLoaderManager.getInstance().displayWithPlaceholder(context,
                containerView.findViewById<ImageView>(R.id.ivAvatar), data.headPic, Constants.COMMON_DISPLAY_IMAGE_CORNER_3)
        }
    }

}
