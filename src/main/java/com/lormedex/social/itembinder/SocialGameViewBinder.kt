/*
 * Binds one LiveGame into a menu cell: the name, a dot shown when either flag is set, and the icon
 * loaded by Glide; a tap passes the bound game to block.
 */
package com.lormedex.social.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lormedex.feizao.live.model.LiveGame
import com.lormedex.social.R
import me.drakeet.multitype.ItemViewBinder

/** A game of the room menu: icon, name and a red dot when unread; a tap hands the game to block. */
class SocialGameViewBinder(private val block: (LiveGame) -> Unit) :
    ItemViewBinder<LiveGame, SocialGameViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_social_game, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: LiveGame) {
        holder.name.text = item.name
        // Either flag alone shows the dot; it is hidden only when both are false.
        holder.redPoint.visibility = if (item.isRedPoint || item.isUnread) View.VISIBLE else View.GONE
        // Glide.with(view) ties the load to that view, so a recycled cell's earlier load is
        // replaced by the new one.
        Glide.with(holder.icon).load(item.icon).into(holder.icon)
        // The listener is set again on every bind, so a recycled holder hands over the game it
        // currently shows.
        holder.itemView.setOnClickListener { block(item) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.ivGameIcon)
        val name: TextView = itemView.findViewById(R.id.tvGameName)
        val redPoint: View = itemView.findViewById(R.id.vGameRedPoint)
    }
}
