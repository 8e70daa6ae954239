/*
 * Shows a dialog of audio live tags in a wrapping flex grid, where the user picks one tag and then
 * confirms or cancels. Tapping a tag moves the selected flag from the pending tag to the tapped
 * one. Confirm passes the pending tag to the callback, and cancel puts the selected flags back on
 * the tag given to setItems. setItems must run after onCreate, because it uses the adapter created
 * there.
 */
package com.lormedex.feizao.live.ui

import android.content.Context
import android.os.Bundle

import com.lormedex.feizao.R
import com.lormedex.feizao.live.itembinder.ChooseAudioLiveTagViewBinder
import com.lormedex.feizao.model.AudioTag
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.gj.basemodule.ui.dialog.BaseDialog
import kotlinx.android.synthetic.main.dialog_choose_audio_live_tags.*

import me.drakeet.multitype.MultiTypeAdapter

class ChooseAudioLiveTagDialog(context: Context, private val block: (AudioTag?) -> Unit) : BaseDialog(context, R.style.base_dialog) {
    private lateinit var items: List<AudioTag>
    /**
     * Pending choice, changed by each tap and passed to the callback on confirm.
     */
    private var lastSelectTag: AudioTag? = null
    /**
     * Tag that was selected when setItems ran, which cancel uses to restore the flags.
     */
    private var selectTag: AudioTag? = null
    private lateinit var adapter: MultiTypeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_choose_audio_live_tags)
        btnCancel.setOnClickListener {
            lastSelectTag?.run {
                // Clears the pending tag only if it differs from the original, so cancelling
                // without a change leaves the original selected.
                if (this != selectTag) {
                    this.selected = false
                }
            }
            selectTag?.run { this.selected = true }
            dismiss()
        }
        btnConfirm.setOnClickListener {
            dismiss()
            block(lastSelectTag)
        }
        items = ArrayList()
        adapter = MultiTypeAdapter()


        adapter.register(AudioTag::class.java,
                ChooseAudioLiveTagViewBinder {
                    lastSelectTag?.selected = false
                    lastSelectTag = it
                    lastSelectTag?.selected = true
                    // A full refresh redraws both the old and the new tag's selected state.
                    adapter.notifyDataSetChanged()
                }
        )



        val layoutManager = createLayoutManager()
        layoutManager.justifyContent = JustifyContent.FLEX_START
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
    }

    private fun createLayoutManager(): FlexboxLayoutManager {
        val layoutManager = FlexboxLayoutManager(context)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.alignItems = AlignItems.FLEX_START
        return layoutManager
    }

    fun setItems(items: List<AudioTag>, selectTag: AudioTag?) {
        this.lastSelectTag = selectTag
        this.selectTag = lastSelectTag
        adapter.setItems(items)
        adapter.notifyDataSetChanged()
    }
}
