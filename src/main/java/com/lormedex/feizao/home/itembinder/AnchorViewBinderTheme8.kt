/*
 * Binds AnchorBean items into item_anchor_8 rows of a multitype RecyclerView list. The binder
 * inflates the layout and passes its own context and type to each ViewHolder8, then hands every
 * item to that holder's bind. bind stores the bean and fills the avatar, title, PK badge, tag and
 * one of two count layouts. The click listener is installed once per holder, reads the stored bean
 * at tap time and picks a social room or a live room, so bind must run before any click.
 */
package com.lormedex.feizao.home.itembinder

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lormedex.feizao.R
import com.lormedex.feizao.helper.text.StringUtils
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.model.AnchorBean
import com.lormedex.feizao.util.dp
import com.lormedex.feizao.android.util.Navigator
import com.gj.basemodule.common.OperationHelper

import kotlinx.android.extensions.LayoutContainer

import tv.zenlemex.core.util.AndroidUtils

import me.drakeet.multitype.ItemViewBinder

/**
 * 主播条目
 */
class AnchorViewBinderTheme8(val context: Context, val type: Int = 0) : ItemViewBinder<AnchorBean, AnchorViewBinderTheme8.ViewHolder8>() {

    override fun onBindViewHolder(holder: ViewHolder8, item: AnchorBean) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder8 {
        val root = inflater.inflate(R.layout.item_anchor_8, parent, false)
        // The holder keeps context and type for its click listener, which opens social rooms with
        // this type.
        return ViewHolder8(root, context, type)
    }

    class ViewHolder8(override val containerView: View, context: Context, type: Int): RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * bind sets this and the click listener reads it; a click before the first bind would
         * throw UninitializedPropertyAccessException.
         */
        private lateinit var user: AnchorBean

        init {
            containerView.setOnClickListener({
                // A tap that Utils.isFastDoubleClick flags is dropped before any event or
                // navigation.
                if (Utils.isFastDoubleClick()) return@setOnClickListener

                if(Utils.isSocialLive(user.rid)) {
                    Navigator.openSocialRoomWithType(context, type, user.rid.toString())
                } else { //进直播间
                    val operationHelper =  OperationHelper.build();
                    operationHelper.onOldEvent("clickBbroadcasterSImgInFollowTab");

                    //跳转直播房间
                    val map = HashMap<String, String>();
                    map["rid"] = user.rid.toString();
                    // The map only holds non-null strings, so the key is left out when there is no
                    // play URL.
                    if(user.videoPlayUrl != null){
                        map["videoPlayUrl"] = user.videoPlayUrl;
                    }
                    Navigator.openLiveRoom(context, map);
                }
            })
        }

        fun bind(data: AnchorBean) {
            user = data
            // The avatar uses a loading placeholder and a 14dp corner transform, applied after the
            // center crop.
            Glide.with(containerView.context)
                .load(data.headPic)
                .apply(RequestOptions()
                    .transform(
                        CenterCrop(),
                        RoundedCorners(14.dp))
                    .placeholder(R.drawable.icon_loading_mini))
                .into(containerView.findViewById<ImageView>(R.id.ivAvatar8))

            val title = containerView.findViewById<TextView>(R.id.tvLiveTitle8)
            // The title goes through StringUtils.transform with the application context from
            // AndroidUtils, not with the row's own context.
            title.text = StringUtils.transform(AndroidUtils.getContext(), data.announcement)

            // 隐藏/显示 PK标签
            containerView.findViewById<View>(R.id.viewSocialPK8)?.visibility =
                if (data.isSocialPk) View.VISIBLE else View.GONE

            // 隐藏/显示 标签和麦序
            val noTag = TextUtils.isEmpty(data.tag)
            // noTag is also read below: with socialType 2, a tag decides between the mic-order
            // count and the online count.
            if (noTag) {
                containerView.findViewById<TextView>(R.id.tvTag8).visibility = View.GONE
            } else {
                containerView.findViewById<TextView>(R.id.tvTag8).visibility = View.VISIBLE
                containerView.findViewById<TextView>(R.id.tvTag8).text = data.tag
            }

            // 线上人数显示
            if (data.isPlaying) {
                // With socialType 2 and a tag, only llMicroOnNumber shows, filled with mNum.
                // Without a tag, only llOnlineLineNumber8 shows, with the look icon and onlineNum.
                if (data.socialType == 2) { //连麦
                    containerView.findViewById<LinearLayout>(R.id.llOnlineLineNumber8).visibility = View.VISIBLE
                    if (!noTag) { //有标签  显示麦序
                        containerView.findViewById<TextView>(R.id.tvMicroOnNum).text = data.mNum
                        containerView.findViewById<LinearLayout>(R.id.llOnlineLineNumber8).visibility = View.GONE
                        containerView.findViewById<LinearLayout>(R.id.llMicroOnNumber).visibility = View.VISIBLE
                    } else { //没有标签  不显示麦序
                        containerView.findViewById<LinearLayout>(R.id.llOnlineLineNumber8).visibility = View.VISIBLE
                        containerView.findViewById<LinearLayout>(R.id.llMicroOnNumber).visibility = View.GONE
                        containerView.findViewById<ImageView>(R.id.ivCountIcon8).setImageResource(R.drawable.icon_main_look)
                        containerView.findViewById<TextView>(R.id.tvOnlineNum8).text = data.onlineNum.toString()
                    }
                } else {//非连麦
                    // Other social types show the online count with the online icon. Both layouts
                    // are set on each path, so a recycled row never keeps the mic-order layout.
                    containerView.findViewById<LinearLayout>(R.id.llOnlineLineNumber8).visibility = View.VISIBLE
                    containerView.findViewById<LinearLayout>(R.id.llMicroOnNumber).visibility = View.GONE
                    containerView.findViewById<ImageView>(R.id.ivCountIcon8).setImageResource(R.drawable.ic_icon_online)
                    containerView.findViewById<TextView>(R.id.tvOnlineNum8).text = data.onlineNum.toString()
                }
            } else { //未开播
                // Both count layouts are hidden here, because a recycled row may still show either
                // one.
                containerView.findViewById<LinearLayout>(R.id.llOnlineLineNumber8).visibility = View.GONE
                containerView.findViewById<LinearLayout>(R.id.llMicroOnNumber).visibility = View.GONE
            }

        }

    }
}
