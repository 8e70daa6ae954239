/*
 * Binds SocialPKUser rows for a PK contribution ranking, with isAllies picking the allies or enemy
 * layout and colours for every row this binder creates. Each ViewHolder shows the nickname, a
 * 1-based rank taken from its adapter position, the score and a circular avatar. It then styles
 * the rank badge and avatar border by rank. A row click hands the user from the most recent bind
 * to the optional block.
 */
package com.lormedex.social.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lormedex.feizao.live.model.SocialPKUser
import com.lormedex.social.R
import com.gj.basemodule.image.ImageLoaderManager
import com.gj.basemodule.ui.widget.CornerImageView

import me.drakeet.multitype.ItemViewBinder

import tv.zenlemex.core.util.AndroidUtils

class SocialPKContributeViewBinder(private val isAllies: Boolean = false, private val block: ((user: SocialPKUser) -> Unit)?): ItemViewBinder<SocialPKUser, SocialPKContributeViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: SocialPKUser) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(
            isAllies, inflater.inflate(
                if (isAllies) R.layout.item_social_pk_contribute_allies else R.layout.item_social_pk_contribute_enemy, parent, false
            ), block
        )
    }

    class ViewHolder(private val isAllies: Boolean, itemView: View, private val block: ((user: SocialPKUser) -> Unit)?): androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {

        /**
         * Set in bind and read by the click listener, so a row must be bound before its click can
         * pass a user on.
         */
        private lateinit var user: SocialPKUser
        private val ivAvatar = itemView.findViewById<CornerImageView>(R.id.ivAvatar)
        private val tvNickname = itemView.findViewById<TextView>(R.id.tvNickname)
        private val tvPosition = itemView.findViewById<TextView>(R.id.tvPosition)
        private val tvScore = itemView.findViewById<TextView>(R.id.tvScore)

        init {
            itemView.setOnClickListener {
                // With a null block the click does nothing.
                block?.invoke(user)
            }
        }

        fun bind(item: SocialPKUser) {
            this.user = item
            // adapterPosition counts from 0, so the first row shows rank 1 and the fourth row
            // shows 4.
            val adapterPosition = adapterPosition + 1
            tvNickname.text = item.nickname
            tvPosition.text = "$adapterPosition"
            tvScore.text = "${item.score}"

            // bg_user_default serves as both the placeholder and the fallback image.
            ImageLoaderManager.getInstance().displayCircleResized(itemView.context, ivAvatar, item.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default)

            // The first place gets its own border colour, the rest use the side's colour
            when (adapterPosition) {
                // Rank 1 uses one fixed border colour whichever side the list is for.
                1 -> {
                    tvPosition.setBackgroundResource(R.drawable.bg_social_pk_contribute_pos_1)
                    ivAvatar.setBorderColor(AndroidUtils.getColor(R.color.a_bg_color_ffc83e))
                }
                // Ranks 2 and 3 share one badge across both sides, and only the border colour
                // differs.
                2 -> {
                    tvPosition.setBackgroundResource(R.drawable.bg_social_pk_contribute_pos_2)
                    updateBorderColor()
                }
                3 -> {
                    tvPosition.setBackgroundResource(R.drawable.bg_social_pk_contribute_pos_3)
                    updateBorderColor()
                }
                else -> {
                    // From rank 4 on, e.g. the fifth row, the badge also depends on the side.
                    tvPosition.setBackgroundResource(if (isAllies) R.drawable.bg_social_pk_pos_contribute_allies_4 else R.drawable.bg_social_pk_pos_contribute_enemy_4)
                    updateBorderColor()
                }
            }
        }

        /**
         * Every rank except 1 calls this, so a recycled view that last showed rank 1 gets its side
         * colour back.
         */
        private fun updateBorderColor() {
            ivAvatar.setBorderColor(AndroidUtils.getColor(if (isAllies) R.color.a_bg_color_ec0e66 else R.color.a_bg_color_3d7cf6))
        }
    }
}
