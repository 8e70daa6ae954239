/*
 * Shows a dialog that lists ControlAdmin entries in a RecyclerView through a MultiTypeAdapter,
 * where each row is bound by SocialLiveManagerItemBinder and given the cancelBlock callback.
 * onCreate builds the adapter and views, so setData must only be called after the dialog has been
 * created.
 */
package com.lormedex.social.itembinder

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.lormedex.feizao.live.model.ControlAdmin
import com.lormedex.social.R
import com.gj.basemodule.ui.dialog.BaseDialog

import kotlinx.android.synthetic.main.dialog_social_live_controller.*

import m.framework.utils.Utils

import me.drakeet.multitype.MultiTypeAdapter

import tv.zenlemex.core.util.AndroidUtils

class SocialLiveControllerDialog(context: Context, private val cancelBlock: (manager: ControlAdmin) -> Unit): BaseDialog(context, R.style.base_dialog) {

    private lateinit var adapter: MultiTypeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_social_live_controller)

        // Dialog width is the screen width less 26dp on each side, e.g. if 26dp is 78px, a 1080px
        // screen gives 1080 - 156 = 924px.
        window?.attributes?.width = Utils.getScreenWidth(AndroidUtils.getContext()) - AndroidUtils.dpToPx(26) * 2
        adapter = MultiTypeAdapter()
        adapter.register(ControlAdmin::class.java, SocialLiveManagerItemBinder(cancelBlock))
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    fun setData(data: List<ControlAdmin>) {
        // An empty list only swaps visibility and leaves the adapter's previous items in place,
        // hidden.
        if (data.isEmpty()) {
            tvEmpty.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            tvEmpty.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            adapter.items = data
            adapter.notifyDataSetChanged()
        }
    }
}
