/*
 * Binds one ControlAdmin into a row with avatar and nickname, loaded with Glide; the cancel button
 * passes that admin to cancelBlock, which decides what cancelling means.
 */
package com.lormedex.social.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lormedex.feizao.live.model.ControlAdmin
import com.lormedex.social.R
import me.drakeet.multitype.ItemViewBinder

/** A control admin of the room: avatar and nickname, with a cancel button handing the admin to cancelBlock. */
class SocialLiveManagerItemBinder(private val cancelBlock: (ControlAdmin) -> Unit) :
    ItemViewBinder<ControlAdmin, SocialLiveManagerItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_social_live_manager, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: ControlAdmin) {
        holder.nickname.text = item.nickname
        // Glide.with(view) scopes the load to the avatar view, so a recycled row's earlier load
        // gives way to the new one.
        Glide.with(holder.avatar).load(item.headPic).into(holder.avatar)
        // The listener is set again on every bind, so a recycled row cancels the admin it
        // currently shows and not an earlier one.
        holder.cancel.setOnClickListener { cancelBlock(item) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: ImageView = itemView.findViewById(R.id.ivManagerAvatar)
        val nickname: TextView = itemView.findViewById(R.id.tvManagerNickname)
        val cancel: TextView = itemView.findViewById(R.id.tvManagerCancel)
    }
}
