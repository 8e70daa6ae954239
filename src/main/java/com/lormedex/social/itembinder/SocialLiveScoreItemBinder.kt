/*
 * Binds one AudioScore into a score row. The rank text is the row's place in the adapter plus one,
 * so the ranks follow the list order exactly as given; the avatar is drawn as a circle through
 * ImageLoaderManager.
 */
package com.lormedex.social.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.lormedex.feizao.live.model.AudioScore
import com.lormedex.social.R
import com.gj.basemodule.image.ImageLoaderManager

import me.drakeet.multitype.ItemViewBinder

/**
 * One row of the score dialog: the rank (the row's place in the list), avatar, nickname and score.
 */
class SocialLiveScoreItemBinder : ItemViewBinder<AudioScore, SocialLiveScoreItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_social_live_score, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AudioScore) {
        holder.bind(item)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are found once per holder and reused for every score it binds.
         */
        private val ivAvatar = itemView.findViewById<ImageView>(R.id.ivAvatar)
        private val tvPosition = itemView.findViewById<TextView>(R.id.tvPosition)
        private val tvNickname = itemView.findViewById<TextView>(R.id.tvNickname)
        private val tvScore = itemView.findViewById<TextView>(R.id.tvScore)

        fun bind(item: AudioScore) {
            // Example: the first row has adapterPosition 0 and shows "1". Sorting is not done
            // here, so the order of the list decides the ranks.
            tvPosition.text = "${adapterPosition + 1}"
            tvNickname.text = item.nickname
            // The score is turned into text through a string template, so it shows as its plain
            // string form.
            tvScore.text = "${item.score}"
            // Uses the holder's own view context rather than a context passed into the binder.
            ImageLoaderManager.getInstance().displayCircle(itemView.context, ivAvatar, item.headPic)
        }
    }
}
