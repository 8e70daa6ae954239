/*
 * Shows AudioScore rows in a RecyclerView through a MultiTypeAdapter, with an empty-state text
 * when there are none. An optional confirm button runs nextBlock and then closes the dialog. Views
 * and the adapter are set up in onCreate, so setNextBtnShow and setDatas only work once the dialog
 * has been shown.
 */
package com.lormedex.social.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lormedex.feizao.live.model.AudioScore
import com.lormedex.social.R
import com.lormedex.social.itembinder.SocialLiveScoreItemBinder
import com.gj.basemodule.ui.dialog.BaseDialog

import m.framework.utils.Utils

import me.drakeet.multitype.MultiTypeAdapter

import tv.zenlemex.core.util.AndroidUtils

/**
 * 评分弹框
 */
class SocialLiveScoreDialog(
    context: Context,
    private val isShowNextButton: Boolean,
    private val nextBlock: () -> Void
) : BaseDialog(context, R.style.base_dialog) {

    /**
     * Set in onCreate; calling setDatas with a non-empty list before that throws because the
     * property is still uninitialized.
     */
    private lateinit var adapter: MultiTypeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_social_live_score)
        window?.attributes?.width = Utils.getScreenWidth(AndroidUtils.getContext()) - AndroidUtils.dpToPx(21) * 2

        adapter = MultiTypeAdapter()
        adapter.register(AudioScore::class.java, SocialLiveScoreItemBinder())
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        findViewById<TextView>(R.id.btnConfirm).visibility =
            if (isShowNextButton) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            nextBlock.invoke()
            dismiss()
        }
    }

    fun setNextBtnShow(isShow: Boolean) {
        findViewById<TextView>(R.id.btnConfirm).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setDatas(list: List<AudioScore>) {
        // An empty list only swaps visibility and leaves the adapter's previous items in place.
        if (list.isEmpty()) {
            findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerView).visibility =
                View.GONE
        } else {
            findViewById<TextView>(R.id.tvEmpty).visibility =
                View.GONE
            findViewById<RecyclerView>(R.id.recyclerView).visibility =
                View.VISIBLE
            adapter.setItems(list)
            // Redraws every row, since the whole list has been replaced.
            adapter.notifyDataSetChanged()
        }
    }
}
