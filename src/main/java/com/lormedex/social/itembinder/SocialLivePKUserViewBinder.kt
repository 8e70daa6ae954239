/*
 * Binds one player of a PK match in a RecyclerView list and styles the row by the user's rank
 * number and by which side the list shows. The isAllies flag is set once per binder and copied
 * into each ViewHolder when it is created. For ranks other than 1, it picks both the ring colour
 * and the fallback avatar.
 */
package com.lormedex.social.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.live.model.SocialPKUser
import com.lormedex.social.R
import com.gj.basemodule.image.ImageLoaderManager
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_social_pk_user.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AndroidUtils

/**
 * The default of false picks the enemy variants below.
 */
class SocialLivePKUserViewBinder(
    private val isAllies: Boolean = false
) : ItemViewBinder<SocialPKUser, SocialLivePKUserViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, user: SocialPKUser) {
        holder.bind(user);
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_social_pk_user, parent, false), isAllies)
    }

    class ViewHolder(override val containerView: View, private val isAllies: Boolean) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(user: SocialPKUser) {
            // The same getDefaultImage result is passed for both trailing image arguments.
            ImageLoaderManager.getInstance().displayCircleResized(containerView.context, ivAvatar, user.headPic, getDefaultImage(user.position), getDefaultImage(user.position))
            tvPos.text = user.position.toString()
            // Rank 1 has its own fixed border colour, and ranks 2 to 4 take theirs from
            // updateBorderColor. Ranks outside 1 to 4 get no border or badge background set here.
            when(user.position) {
                1 -> {
                    ivAvatar.setBorderColor(AndroidUtils.getColor(R.color.a_bg_color_ffc83e))
                    tvPos.setBackgroundResource(R.drawable.bg_social_pk_pos_1)
                }
                2 -> {
                    tvPos.setBackgroundResource(R.drawable.bg_social_pk_pos_2)
                    updateBorderColor()
                }
                3 -> {
                    tvPos.setBackgroundResource(R.drawable.bg_social_pk_pos_3)
                    updateBorderColor()
                }
                4 -> {
                    // Only rank 4 has a side-specific badge background. For example, rank 4 on the
                    // allies list gets pos_allies_4 and the ec0e66 border.
                    if (isAllies) {
                        tvPos.setBackgroundResource(R.drawable.bg_social_pk_pos_allies_4)
                    } else {
                        tvPos.setBackgroundResource(R.drawable.bg_social_pk_pos_enemy_4)
                    }
                    updateBorderColor()
                }
            }
        }

        private fun updateBorderColor() {
            ivAvatar.setBorderColor(if (isAllies) AndroidUtils.getColor(R.color.a_bg_color_ec0e66) else AndroidUtils.getColor(R.color.a_bg_color_3d7cf6))
        }

        /**
         * Rank 1 always gets voice_1. Any other rank, including 0 or a negative value, gets
         * voice_2 for allies and voice_3 otherwise.
         */
        private fun getDefaultImage(position: Int): Int {
            var res: Int
            when (position) {
                1 -> res = R.drawable.btn_teampk_voice_1
                else -> {
                    res = if (isAllies) {
                        R.drawable.btn_teampk_voice_2
                    } else {
                        R.drawable.btn_teampk_voice_3
                    }
                }
            }
            return res
        }
    }
}
