/*
 * Binds a RecordVoiceTemplate to a card row that shows its title and content in a multitype
 * RecyclerView list. The binder inflates the row, and its ViewHolder fills the two text views
 * whenever an item is bound.
 */
package com.lormedex.feizao.sound.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lormedex.feizao.R
import com.lormedex.feizao.sound.model.RecordVoiceTemplate

import kotlinx.android.extensions.LayoutContainer

import me.drakeet.multitype.ItemViewBinder

class RecordVoiceCardItemBinder :
    ItemViewBinder<RecordVoiceTemplate, RecordVoiceCardItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Passing parent with false applies the parent's layout params while leaving attachment to
        // RecyclerView.
        val view =inflater.inflate(R.layout.item_record_voice_card,parent,false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(holder: ViewHolder, item: RecordVoiceTemplate) {
        holder.bind(item)
    }


    /**
     * Implementing LayoutContainer exposes the row view as containerView.
     */
    class ViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Overwrites both texts on every call, so recycled rows never show the previous template.
         */
        fun bind(template: RecordVoiceTemplate) {
            containerView.findViewById<TextView>(R.id.tvTitle).text = template.title
            containerView.findViewById<TextView>(R.id.tvContent).text = template.content
        }
    }
}
