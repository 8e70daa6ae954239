/*
 * Shows the newest anchors as a three-column grid under a full-width title row, loaded page by
 * page from ApiService.getAnchors. Both pull-to-refresh and the loading pager's start callback
 * request page 0 and rebuild the list. Load-more appends the next page to the current list. Each
 * successful response updates the shared items and pager state, then diffs the list into the
 * MultiTypeAdapter. initMembers has to create the adapter before initWidgets or any request
 * touches it.
 */
package com.lormedex.feizao.home.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.lormedex.feizao.R
import com.lormedex.feizao.common.AppSchedulers
import com.lormedex.feizao.common.http.ApiService
import com.lormedex.feizao.common.observer.ApiObserver
import com.lormedex.feizao.home.itembinder.HomeNewViewBinder
import com.lormedex.feizao.home.itembinder.SimpleTitleViewBinder
import com.lormedex.feizao.listener.GoHotClickListener
import com.lormedex.feizao.model.AnchorBean
import com.lormedex.feizao.ui.widget.recyclerview.SimpleDiffCallback
import com.lormedex.feizao.ui.widget.recyclerview.TitleGridItemDecoration
import com.lormedex.feizao.ui.widget.recyclerview.applyDiff
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.app.theme.config.ThemeConfig
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlin.jvm.JvmStatic
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.synthetic.main.fragment_home_new.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.AndroidUtils

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class HomeNewFragment : BaseKotlinFragment() {
    /**
     * Last list handed to the adapter. It stays null until the first successful response, and the
     * error path reads that null as nothing shown yet.
     */
    private var items: Items? = null
    private lateinit var adapter:MultiTypeAdapter
    private var listener: GoHotClickListener? = null

    /**
     * Next page index to request. A refresh resets it to 0, and each successful response advances
     * it by one.
     */
    private var pager = 0


    companion object {

        @JvmStatic
        fun newInstance(): HomeNewFragment {
            return HomeNewFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_home_new

    /**
     * The binders are keyed by item class, so a String item draws as the title row and an
     * AnchorBean item draws as an anchor cell.
     */
    override fun initMembers() {
        adapter = MultiTypeAdapter()
        adapter.register(String::class.java, SimpleTitleViewBinder())
        adapter.register(AnchorBean::class.java, HomeNewViewBinder(attachedActivity))
    }

    override fun initWidgets() {
        val gridLayoutManager = GridLayoutManager(attachedActivity, 3)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Only position 0 takes all 3 spans, which holds the title string after a refresh
                // with data. The anchors after it then fill three per row.
                return if (position == 0) 3 else 1
            }

        }

        recyclerView.setAdapter(adapter)
        recyclerView.setLayoutManager(gridLayoutManager)
        recyclerView.addItemDecoration(TitleGridItemDecoration(3, AndroidUtils.dpToPx(7), true))
        // Animations are off, so diffed updates show straight away instead of animating.
        recyclerView.itemAnimator = null

    }

    override fun setEventsListeners() {
        refreshLayout.setEnableLoadMore(true)
        // Refresh restarts from page 0, while load-more continues from the current pager value.
        refreshLayout.setOnRefreshListener { refreshLayout -> getNewestAnchorList(true) }
        refreshLayout.setOnLoadMoreListener { refreshLayout -> getNewestAnchorList(false) }
    }

    override fun initData(bundle: Bundle?) {
        loadingPager.setOnLoadDataListener(object : SuperLoadingLayout.OnStartLoadDataListener {
            override fun onStartLoadData() {
                getNewestAnchorList(true)
            }

        })
    }

    /**
     * 获取最新anchor列表
     */
    private fun getNewestAnchorList(isRefresh: Boolean) {
        // If a refresh requests page 0 and succeeds, pager becomes 1, so the next load-more
        // requests page 1.
        if (isRefresh) pager = 0
        ApiService.getInstance().getAnchors(pager, null, 0, 0)
                .subscribeOn(AppSchedulers.io)
                .observeOn(AppSchedulers.ui)
                .doOnError {
                    // The loading pager changes status only when nothing is on screen, that is
                    // when items is null or empty. A failed request with rows already shown keeps
                    // them.
                    if (items != null) {
                        if (items!!.isEmpty()) {
                            loadingPager.setStatus(2)
                        }
                    } else {
                        loadingPager.setStatus(2)
                    }

                    if (isRefresh) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadMore()
                    }

                }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_PAUSE)))
                .subscribe(object : ApiObserver<List<AnchorBean>>() {
                    override fun onSuccess(data: List<AnchorBean>) {
                        // Appending copies items into a new Items, so the diff compares the
                        // adapter's old list with a distinct new one. A refresh, or pager still at
                        // 0, starts from an empty list.
                        val list = if (isRefresh || pager == 0) Items() else Items(items!!)

                        // The title string is added only on a refresh that returned anchors, which
                        // keeps it at position 0.
                        if (isRefresh && !data.isEmpty()) {
                            list.add( AndroidUtils.getString(R.string.live_new_anchor));
                        }

                        pager++
                        list.addAll(data)
                        items = list
                        setItems(list)

                        if (isRefresh) {
                            // The status is chosen from the final list size. An empty refresh also
                            // wires tvGo2Hot to the listener set by setGoHotClickListener.
                            loadingPager.setStatus(if (list.size == 0) 1 else 3);

                            if (list.size == 0) {
                                tvGo2Hot.setOnClickListener { view ->
                                    listener?.onGoHotClick()
                                }

                                if (7 == ThemeConfig.getInstance().themeType) {
                                    // this theme shows the empty image instead of the message
                                    ivEmpty.visibility = View.VISIBLE
                                    live_empty_msg.visibility = View.GONE
                                }
                            }

                            refreshLayout.finishRefresh()
                        } else {
                            // Load-more completes through finishLoadMore(0), while refresh
                            // completes through finishRefresh.
                            refreshLayout.finishLoadMore(0)
                        }
                    }

                })


    }



    private fun setItems(newItems: Items) {
        // The callback compares adapter.items, the list on screen, with newItems.
        val callback = object : SimpleDiffCallback(adapter.items, newItems) {
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                // Any title string matches another item at the same place, and anchors match by
                // mid.
                return if (oldItem.javaClass == String::class.java) {
                    true
                } else (oldItem as AnchorBean).mid == (newItem as AnchorBean).mid
            }

            // An anchor cell is redrawn only when headPic, announcement, onlineNum, isPk or pkType
            // differ.
            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                return if (oldItem.javaClass == String::class.java) {
                    true
                } else (oldItem as AnchorBean).headPic == (newItem as AnchorBean).headPic && oldItem.announcement == newItem.announcement &&
                        oldItem.onlineNum == newItem.onlineNum && oldItem.isPk == newItem.isPk && oldItem.pkType == newItem.pkType
            }
        }

        adapter.applyDiff(newItems, callback)
    }


    /**
     * The listener is stored and only called from the empty-state button wired on an empty
     * refresh.
     */
    fun setGoHotClickListener(listener: GoHotClickListener) {
        this.listener = listener
    }


    /**
     * A repeat tab tap scrolls to the top and starts a refresh, which then goes through the
     * refresh listener to getNewestAnchorList(true).
     */
    override fun onTabClickAgain() {
        recyclerView.scrollToPosition(0)
        refreshLayout.autoRefresh()
    }
}
