/*
 * Binds one seat into a RoomVideoView tile plus a name line. A playing, enabled seat shows its
 * user, while any other seat shows a locked or apply-to-join label. The holder creates both click
 * listeners once and reports the bound seat, its adapter position and which part was tapped: true
 * for the tile and false for the name.
 */
package com.lormedex.social.itembinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.live.model.SocialAnchorInfo
import com.lormedex.social.R
import com.lormedex.social.ui.RoomVideoView
import me.drakeet.multitype.ItemViewBinder

/**
 * 直播间多人视频连麦模式列表项: one seat as its camera tile (RoomVideoView). The Zego stand-in plays
 * no video, so the tile shows the seat's user (head picture and nickname) or its state (empty, locked).
 *
 * @param context 上下文
 * @param block   点击事件回调 Boolean 是否点击了主播视频区域 (the gift panel), else the nickname (the user card)
 */
class SocialLiveAnchorCameraInfoItemBinder(val context: Context, val block: (SocialAnchorInfo, Int, Boolean) -> Unit) :
        ItemViewBinder<SocialAnchorInfo, SocialLiveAnchorCameraInfoItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_social_live_user_play_camera, parent, false), block)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: SocialAnchorInfo) {
        holder.bind(data)
    }

    class ViewHolder(itemView: View, block: (SocialAnchorInfo, Int, Boolean) -> Unit) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both views are looked up once per holder, and bind reuses them for every seat the holder
         * shows.
         */
        private val videoView = itemView.findViewById<RoomVideoView>(R.id.roomVideoView)
        private val nameView = itemView.findViewById<TextView>(R.id.tvAnchorName)
        /**
         * Filled by bind before the holder is on screen, so the listeners below always find data
         * set.
         */
        private lateinit var data: SocialAnchorInfo

        init {
            // The listeners read data and adapterPosition when tapped, so a recycled holder
            // reports the seat it shows now and not the one it was created for.
            videoView.setOnClickListener { block(data, adapterPosition, true) }
            nameView.setOnClickListener { block(data, adapterPosition, false) }
        }

        fun bind(data: SocialAnchorInfo) {
            this.data = data
            // The tile is told its seat position on every bind, whether or not the seat is
            // playing.
            videoView.setPosition(data.position)
            // Both conditions are needed: a playing but disabled seat is shown like an empty one.
            if (data.isPlaying && !data.disable) {
                videoView.showLoading(data)
                nameView.text = data.nickname
            } else {
                videoView.hideLoading()
                // A locked seat shows the lock text; any other non-playing seat shows the
                // apply-to-join text.
                nameView.setText(if (data.isLock) R.string.lock_position else R.string.live_multi_apply_link)
            }
        }
    }
}
