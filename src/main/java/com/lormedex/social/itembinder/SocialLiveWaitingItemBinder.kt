/*
 * Binds one WaitingAnchor into a queue row: a 1-based place number from the binder's position, the
 * nickname, the level and the avatar. The agree button is shown only when the binder was built for
 * the host; tapping it passes the user to agreeBlock when one was given.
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
import com.lormedex.feizao.live.model.http.WaitingAnchor
import com.lormedex.social.R
import me.drakeet.multitype.ItemViewBinder

/**
 * A user waiting for a seat: avatar, nickname and levels; the host (isHost) sees an agree button
 * that hands the user to agreeBlock.
 */
class SocialLiveWaitingItemBinder(
    private val context: Context,
    private val isHost: Boolean,
    private val agreeBlock: ((WaitingAnchor) -> Unit)?
) : ItemViewBinder<WaitingAnchor, SocialLiveWaitingItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_social_live_waiting, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: WaitingAnchor) {
        // getPosition(holder) is the zero-based place in the adapter, so the first waiting user
        // shows "1".
        holder.position.text = (getPosition(holder) + 1).toString()
        holder.nickname.text = item.nickname
        // userLevel is shown as given, with no formatting.
        holder.level.text = item.userLevel
        Glide.with(context).load(item.headPic).into(holder.avatar)
        // isHost is fixed when the binder is built, so switching between host and non-host needs a
        // new binder.
        holder.agree.visibility = if (isHost) View.VISIBLE else View.GONE
        // With a null agreeBlock the tap does nothing. The listener is set on every bind, so a
        // recycled row passes the user it currently shows.
        holder.agree.setOnClickListener { agreeBlock?.invoke(item) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val position: TextView = itemView.findViewById(R.id.tvWaitingPosition)
        val avatar: ImageView = itemView.findViewById(R.id.ivWaitingAvatar)
        val nickname: TextView = itemView.findViewById(R.id.tvWaitingNickname)
        val level: TextView = itemView.findViewById(R.id.tvWaitingLevel)
        val agree: TextView = itemView.findViewById(R.id.tvWaitingAgree)
    }
}
