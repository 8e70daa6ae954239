/*
 * Shows a bottom sheet listing waiting anchors for a live link-up, in host or guest mode. The mode
 * is stored in the arguments by newInstance and read in initWidget, which must run before initData
 * because initData picks the row binder from it. In host mode the apply button is hidden and each
 * row forwards to agreeBlock; in guest mode the button calls connectBlock and rows get no
 * callback. Assigning datas, or calling notifyDataSetChanged, refreshes both the title count and
 * the adapter items.
 */
package com.lormedex.social.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.live.model.http.WaitingAnchor
import com.lormedex.social.R
import com.lormedex.social.itembinder.SocialLiveWaitingItemBinder
import com.gj.basemodule.base.BaseBottomSheetDialogFragment
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.AndroidUtils

class SocialLiveWaitingBottomSheetFragment : BaseBottomSheetDialogFragment() {

    private val EXTRA_FOR_HOST = "extra_for_host"

    companion object {
        @JvmStatic
        fun newInstance(isForHost: Boolean) = SocialLiveWaitingBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(EXTRA_FOR_HOST, isForHost)
                }
        }
    }

    /**
     * Each assignment refreshes the sheet at once; before initData the adapter is still null, so
     * only the title count can update.
     */
    var datas: List<WaitingAnchor>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private lateinit var recyclerView: RecyclerView

    private var tvTitle: TextView? = null

    /**
     * 申请/取消连线点击事件
     */
    var connectBlock: (() -> Unit)? = null

    /**
     * 同意连麦事件
     */
    var agreeBlock: ((WaitingAnchor) -> Unit)? = null

    /**
     * 加载完成
     */
    var finishInflateBlock: (() -> Unit)? = null

    fun updateCount() {
        // A null list is shown as a count of 0.
        val count = this.datas?.size ?: 0
        tvTitle?.text = AndroidUtils.getFormattedString(R.string.apply_count, count)
    }

    private var isForHost = false

    override fun initWidget(view: View) {
        // The `!!` throws if the fragment was created without arguments, such as when newInstance
        // was not used.
        isForHost = arguments!!.getBoolean(EXTRA_FOR_HOST)
        val btWantLink = view.findViewById<TextView>(R.id.bt_want_link)
        if (isForHost) {
            btWantLink.visibility = View.GONE
        } else {
            btWantLink.setOnClickListener {
                connectBlock?.invoke()
            }
        }
        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity as Context?, RecyclerView.VERTICAL, false)
        tvTitle = view.findViewById(R.id.tvTitle)
    }

    override fun initListener() {}

    private var adapter: MultiTypeAdapter? = null

    override fun initData() {
        val binder = if (isForHost)
            // The lambda reads agreeBlock on every click, so assigning it after this point still
            // takes effect.
            SocialLiveWaitingItemBinder(activity!!, true) { agreeBlock?.invoke(it)}
        else SocialLiveWaitingItemBinder(activity!!, false, null)

        adapter = MultiTypeAdapter()
                .apply {
                    register(WaitingAnchor::class.java, binder)
                }
        recyclerView.adapter = adapter

        // Shows any datas assigned before the adapter existed.
        notifyDataSetChanged()

        // Runs last, once the adapter is attached, so callers can set datas from here.
        finishInflateBlock?.invoke()
    }


    override fun getLayoutRes(): Int = R.layout.dialog_sheet

    fun notifyDataSetChanged() {
        updateCount()
        adapter?.apply {
            // A null list is bound as an empty Items.
            items = (datas ?: Items())
            notifyDataSetChanged()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
