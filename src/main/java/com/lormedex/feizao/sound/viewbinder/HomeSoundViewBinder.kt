/*
 * Renders a home-screen card for one HomeSoundCardInfo in a multitype RecyclerView list: the name,
 * the age and constellation, the audio tag, a "playing" indicator, a row of skill tags, a circular
 * avatar and a click callback. onCreateViewHolder inflates an empty holder, and onBindViewHolder
 * looks up every child view through itemView each time it runs. Holders are reused, so each bind
 * resets all of the state that a previous item could have left behind.
 */
package com.lormedex.feizao.sound.viewbinder

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lormedex.feizao.R
import com.lormedex.feizao.sound.SkillTagUtils
import com.lormedex.feizao.sound.model.HomeSoundCardInfo
import com.lormedex.feizao.util.getDp
import com.gj.basemodule.image.ImageLoaderManager
import com.gj.basemodule.ui.widget.CornerImageView

import me.drakeet.multitype.ItemViewBinder

/**
 * The listener may be null; clicks are then ignored, and mContext is used both to create tag views
 * and to load the avatar.
 */
class HomeSoundViewBinder(val mContext: Context, val listener: CardItemClickListener?) :
    ItemViewBinder<HomeSoundCardInfo, HomeSoundViewBinder.SoundUserHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): SoundUserHolder {
        val view = inflater.inflate(R.layout.item_home_sound_user, null)
        return SoundUserHolder(view)
    }


    override fun onBindViewHolder(holder: SoundUserHolder, bean: HomeSoundCardInfo) {
        holder.itemView.findViewById<TextView>(R.id.tvName).text = bean.nickname
        // Only sex == 1 selects these views; any other value, including unknown ones, clears
        // selection so a reused holder does not keep the previous state.
        if (bean.sex == 1) {
            holder.itemView.findViewById<TextView>(R.id.tvAge).isSelected = true
            holder.itemView.findViewById<TextView>(R.id.tvSoundStyle).isSelected = true
        } else {
            holder.itemView.findViewById<TextView>(R.id.tvAge).isSelected = false
            holder.itemView.findViewById<TextView>(R.id.tvSoundStyle).isSelected = false
        }
        // For example, age 22 produces "22岁 " followed by the constellation; a null constellation
        // would print literally as "null".
        holder.itemView.findViewById<TextView>(R.id.tvAge).text = "${bean.age}岁 ${bean.constellation}"
        holder.itemView.findViewById<TextView>(R.id.tvSoundStyle).text = bean.audioTag
        holder.itemView.findViewById<LinearLayout>(R.id.llParting).visibility =
            if (bean.playing) View.VISIBLE else View.GONE

        // Clearing first is required because holders are recycled; without it the tags of earlier
        // items would pile up in the row.
        holder.itemView.findViewById<LinearLayout>(R.id.llTag).removeAllViews()
        if (bean.skill != null && bean.skill!!.isNotEmpty()) {
            holder.itemView.findViewById<LinearLayout>(R.id.llTag).visibility = View.VISIBLE
            // The index i, not the skill itself, picks the background and text colour, so styling
            // depends only on a tag's position.
            for (i in 0 until bean.skill!!.size) {
                val tvTag = TextView(mContext)
                val drawable = SkillTagUtils.getSkillTagDrawable(i, true)
                tvTag.setBackgroundResource(drawable)
                val color = SkillTagUtils.getSkillTagColor(i, true)
                tvTag.setTextColor(color)
                tvTag.gravity = Gravity.CENTER
                tvTag.textSize = 12f
                tvTag.text = bean.skill!![i].name

                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    getDp(29)
                )
                tvTag.setPadding(getDp(12), 0, getDp(12), 0)
                // Only tags after the first get a 6dp gap, so three tags get left margins of 0, 6
                // and 6dp.
                if (i > 0)
                    layoutParams.leftMargin = getDp(6)
                holder.itemView.findViewById<LinearLayout>(R.id.llTag).addView(tvTag, layoutParams)
            }
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.llTag).visibility = View.GONE
        }
        // The listener is set again on every bind so the click reports the item currently shown,
        // not the one that first used this holder.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(bean)
        }
        ImageLoaderManager.getInstance().displayCircle(
            mContext,
            holder.itemView.findViewById<CornerImageView>(R.id.ivAvatar),
            bean.headPic
        )

        this.getPosition(holder)
    }


    /**
     * Receives the bound card when its row is tapped.
     */
    interface CardItemClickListener {
        fun onItemClick(cardInfo: HomeSoundCardInfo)
    }

    /**
     * Holds no view references; the binder looks up child views on each bind.
     */
    class SoundUserHolder(view: View) : RecyclerView.ViewHolder(view) {
    }
}
