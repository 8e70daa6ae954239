/*
 * Binds one anchor into the bottom strip: nickname text and avatar loaded by Glide. A tap passes
 * the holder's adapter position to block, so the receiver maps that index back to its own list.
 */
package com.lormedex.social.itembinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lormedex.feizao.live.model.SocialAnchorInfo
import com.lormedex.social.R
import me.drakeet.multitype.ItemViewBinder

/**
 * 直播间底部视频列表项: the anchor's avatar and nickname; a tap reports the item's seat index.
 *
 * @param block 点击事件回调, the adapter position of the tapped anchor
 */
class SocialLiveAnchorCameraInfoBottomItemBinder(val context: Context, val block: (Int) -> Unit) :
        ItemViewBinder<SocialAnchorInfo, SocialLiveAnchorCameraInfoBottomItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_social_live_camera_info_bottom, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, data: SocialAnchorInfo) {
        holder.itemView.requireViewById<TextView>(R.id.tvAnchorName).text = data.nickname
        // The load is tied to the binder's context rather than to the view.
        Glide.with(context).load(data.headPic).into(holder.itemView.requireViewById<ImageView>(R.id.ivAvatar))
        // The position is read when the tap happens, not at bind time, so it follows later moves
        // of the item; it is RecyclerView.NO_POSITION (-1) if the item has been removed from the
        // adapter.
        holder.itemView.setOnClickListener { block(holder.adapterPosition) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
