/*
 * Shows a paged, pull-to-refresh list of anchors for one home tag. newInstance puts the tag id in
 * the arguments, initData reads it back, and the loading pager, the refresh gesture and the
 * load-more gesture all call getData. getData requests page `pager`. On success it builds a new
 * Items list, either fresh or a copy of the previous list plus the new page, advances `pager`, and
 * passes the list to setItems. setItems diffs that list against the adapter's current items. The
 * request is disposed at ON_PAUSE, and a failed request shows the error status only when nothing
 * has been loaded yet.
 */
package com.lormedex.feizao.fragments

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.lormedex.feizao.R
import com.lormedex.feizao.common.http.ApiService
import com.lormedex.feizao.common.observer.ApiObserver
import com.lormedex.feizao.home.itembinder.AnchorViewBinder
import com.lormedex.feizao.listener.GoHotClickListener
import com.lormedex.feizao.model.AnchorBean
import com.lormedex.feizao.ui.widget.recyclerview.SimpleDiffCallback
import com.lormedex.feizao.ui.widget.recyclerview.VerticalItemSpaceDecoration
import com.lormedex.feizao.ui.widget.recyclerview.applyDiff
import com.gj.basemodule.base.BaseKotlinFragment
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.synthetic.main.fragment_home_tag.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.AndroidUtils

/**
 * 首页标签详情Fragment
 */
@ContainerOptions(CacheImplementation.SPARSE_ARRAY)
class HomeTagFragment : BaseKotlinFragment() {

    private lateinit var adapter: MultiTypeAdapter
    /**
     * Set only in initData, when arguments exist; getData throws if it runs before this is
     * assigned.
     */
    private lateinit var tagId: String

    /**
     * Index of the next page to request: reset to 0 on refresh and incremented after each
     * successful load, so after two successful loads a load-more asks for page 2.
     */
    private var pager: Int = 0
    /**
     * Last list passed to setItems; stays null until the first success, and is used by the error
     * path and as the base for load-more.
     */
    private var items: Items? = null

    /**
     * Optional; invoked when the empty-state button is tapped, and the tap does nothing while this
     * is null.
     */
    private var listener: GoHotClickListener? = null

    companion object {
        @JvmStatic
        fun newInstance(tagId: String) = HomeTagFragment().apply {
            arguments = Bundle().apply {
                putString(EXTRA_TAG_ID, tagId)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_tag
    }

    override fun initMembers() {
        adapter = MultiTypeAdapter()
        // AnchorBean is the only registered type, which is why the diff callback casts every item
        // to it.
        adapter.register(AnchorBean::class.java, AnchorViewBinder(attachedActivity))
    }

    override fun initWidgets() {
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(attachedActivity)
        recyclerView.addItemDecoration(VerticalItemSpaceDecoration(AndroidUtils.dpToPx(10)))
    }

    override fun setEventsListeners() {
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setOnRefreshListener {
            getData(true)
        }
        // Load-more appends the next page, while refresh (above) starts again from page 0.
        refreshLayout.setOnLoadMoreListener {
            getData(false)
        }
    }

    override fun initData(bundle: Bundle?) {
        arguments?.let {
            // The !! throws if the arguments lack the tag id.
            tagId = it.getString(EXTRA_TAG_ID)!!
        }
        loadingPager.setOnLoadDataListener {
            getData(true)
        }
    }

    /**
     * @param isRefresh true：刷新， false：追加
     */
    private fun getData(isRefresh: Boolean) {
        if (isRefresh) {
            pager = 0
        }
        ApiService.getInstance().getHomeTagAnchors(pager, tagId, 0)
                .doOnError {
                    // This is true when items is null or empty, so the error status replaces the
                    // page only when no list is showing.
                    if (items?.isEmpty() != false) {
                        loadingPager.setStatus(2)
                    }
                    // Ends whichever indicator started this request, so the spinner stops even on
                    // failure.
                    if (isRefresh) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadMore()
                    }
                }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_PAUSE)))
                .subscribe(object : ApiObserver<List<AnchorBean>>() {
                    override fun onSuccess(data: List<AnchorBean>) {
                        // Also starts fresh when pager is 0, which avoids the !! below on a null
                        // list when load-more runs before any success.
                        val items = if (isRefresh || pager == 0) {
                            Items()
                        } else {
                            // Copies instead of appending in place, so the previously passed list
                            // is left unchanged.
                            Items(this@HomeTagFragment.items!!)
                        }
                        items.addAll(data)
                        // Advanced only on success, so a failed page is requested again on the
                        // next load-more.
                        pager++
                        this@HomeTagFragment.items = items
                        setItems(items)

                        if (isRefresh) {
                            // 1 when the list is empty, 3 when it has content
                            loadingPager.setStatus(if (items.size == 0) 1 else 3)
                            // On an empty result, wires the go-to-hot button to the listener.
                            if (items.size == 0) {
                                tvGo2Hot.setOnClickListener { listener?.onGoHotClick() }
                            }
                            refreshLayout.finishRefresh()
                        } else {
                            refreshLayout.finishLoadMore(0)
                        }
                    }
                })
    }

    private fun setItems(newItems: Items) {
        // Rows match by mid and count as unchanged only when all six shown fields are equal, so
        // only changed rows are redrawn.
        val callback = object : SimpleDiffCallback(adapter.items, newItems) {
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                return (oldItem as AnchorBean).mid == (newItem as AnchorBean).mid
            }

            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                val old = oldItem as AnchorBean
                val new = newItem as AnchorBean
                return old.headPic == new.headPic
                        && old.nickname == new.nickname
                        && old.announcement == new.announcement
                        && old.onlineNum == new.onlineNum
                        && old.isPk == new.isPk
                        && old.pkType == new.pkType
            }
        }
        adapter.applyDiff(newItems, callback)
    }

    /**
     * A second tap on the tab jumps to the top and starts a refresh through the refresh layout.
     */
    override fun onTabClickAgain() {
        recyclerView.scrollToPosition(0)
        refreshLayout.autoRefresh()
    }

    fun setGoHotClickListener(listener: GoHotClickListener) {
        this.listener = listener
    }
}
