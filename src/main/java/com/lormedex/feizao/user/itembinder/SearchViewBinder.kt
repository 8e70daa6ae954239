/*
 * Binds ModeratorBean search results into a multitype list and opens the matching room when a row
 * is tapped. onCreateViewHolder passes the binder's Context into each holder. The holder's init
 * wires the click handler and sizes the level icon once per inflated view. bind stores the current
 * item in user, which the handler reads at tap time, so it keeps working as holders are recycled.
 * Social live rooms open by rid alone, and other rooms open through a parameter map.
 */
package com.lormedex.feizao.user.itembinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lormedex.feizao.R
import com.lormedex.feizao.android.util.Navigator
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.user.model.ModeratorBean
import com.lormedex.feizao.util.dp
import com.gj.basemodule.image.ImageLoaderManager
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.utils.AppModeUtils

import kotlinx.android.extensions.LayoutContainer

import me.drakeet.multitype.ItemViewBinder

/**
 * The Context passed here is the one every holder uses for navigation.
 */
class SearchViewBinder(val context: Context) :
    ItemViewBinder<ModeratorBean, SearchViewBinder.ViewHolder>() {

    class ViewHolder(override val containerView: View, context: Context) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        init {
            //设置点击事件，跳转到直播间
            containerView.setOnClickListener {
                // A tap that Utils.isFastDoubleClick judges too soon within 500 ms is dropped, so
                // a quick double tap opens one room.
                if (Utils.isFastDoubleClick(500L)) {
                    return@setOnClickListener
                }
                // Utils.isSocialLive chooses the room type from rid.
                if (Utils.isSocialLive(user.rid)) {
                    Navigator.openSocialRoomDefault(context, user.rid.toString())
                } else {
                    // rid is always set; videoPlayUrl is added only when videoPlayFlv is non-null,
                    // so the map has one or two entries.
                    val params: HashMap<String, String> = HashMap()
                    params["rid"] = user.rid.toString()
                    user.videoPlayFlv?.let {
                        params.put("videoPlayUrl", it)
                    }
                    Navigator.openLiveRoom(context, params)
                }
            }
            //设置等级图标宽度
            containerView.findViewById<ImageView>(R.id.ivLevel).layoutParams.width =
                if (AppModeUtils.isAppMode()) 60.dp
                else 17.dp
            // The width is 60 dp in app mode and 17 dp otherwise; requestLayout makes the changed
            // layoutParams take effect.
            containerView.findViewById<ImageView>(R.id.ivLevel).requestLayout()
        }

        /**
         * Set by bind and read by the click handler; bind must run before any tap because this is
         * lateinit.
         */
        private lateinit var user: ModeratorBean

        fun bind(data: ModeratorBean) {
            user = data
            containerView.findViewById<TextView>(R.id.tvNickname).text = data.nickname
            containerView.findViewById<TextView>(R.id.tvBio).text = data.moderatorDesc

            // The level image is loaded only when moderatorLevel is non-null, and its URI is built
            // from the audio_anchor_ prefix and the level.
            data.moderatorLevel?.let {
                ImageLoaderManager.getInstance().displayCircle(
                    containerView.context,
                    containerView.findViewById<ImageView>(R.id.ivLevel),
                    Utils.getLevelImageResourceUri("audio_anchor_", data.moderatorLevel)
                )
            }

            // The avatar is drawn as a resized circle, with bg_user_default given for both
            // drawable arguments.
            ImageLoaderManager.getInstance()
                .displayCircleResized(
                    containerView.context,
                    containerView.findViewById<CornerImageView>(R.id.ivAvatar),
                    data.headPic,
                    R.drawable.bg_user_default,
                    R.drawable.bg_user_default)

            // Both flags switch between VISIBLE and GONE, so a hidden indicator frees its space in
            // the row.
            containerView.findViewById<TextView>(R.id.tvIsPlaying).visibility = if (data.isPlaying) View.VISIBLE else View.GONE
            containerView.findViewById<ImageView>(R.id.ivPlusV).visibility =
                if (data.verified) View.VISIBLE else View.GONE
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, data: ModeratorBean) {
        holder.bind(data)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root: View = inflater.inflate(R.layout.item_search, parent, false)
        return ViewHolder(root, context)
    }
}
