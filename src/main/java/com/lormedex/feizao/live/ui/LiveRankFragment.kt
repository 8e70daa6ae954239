/*
 * Shows a live room leaderboard as a paged RecyclerView. The rankType argument picks between a
 * fans ranking, which also shows the viewer's own rank and medal count, and a general room
 * ranking. newInstance stores the room id and type as arguments, and initData reads them and
 * registers one of two binder sets, each chosen by list position. Pull-to-refresh, load-more and
 * the loading page all call loadPage, which dispatches to a fans or a room request. mergeItems
 * then rebuilds or extends the shared items list, advances page and settles the loading and
 * refresh widgets.
 */
package com.lormedex.feizao.live.ui

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.R
import com.lormedex.feizao.activities.UrlActivity
import com.lormedex.feizao.common.observer.ApiObserver
import com.lormedex.feizao.live.api.LiveRoomApi
import com.lormedex.feizao.live.itembinder.LiveFansNo1ItemBinder
import com.lormedex.feizao.live.itembinder.LiveFansNo23ItemBinder
import com.lormedex.feizao.live.itembinder.LiveFansNormalItemBinder
import com.lormedex.feizao.live.itembinder.LiveRankNo1ItemBinder
import com.lormedex.feizao.live.itembinder.LiveRankNo23ItemBinder
import com.lormedex.feizao.live.itembinder.LiveRankNormalItemBinder
import com.lormedex.feizao.live.model.LiveFansRankBean
import com.lormedex.feizao.live.model.LiveRoomRankBean
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.AndroidUtils

/**
 * 直播间排行榜，rankType 为 fans 时展示粉丝榜及自己的排名
 */
class LiveRankFragment : BaseKotlinFragment() {

    private var roomId: String? = null
    private var rankType: String? = null
    /**
     * Index of the next page to request: reset to 0 on refresh and incremented by mergeItems after
     * every successful response, including an empty one.
     */
    private var page: Int = 0
    private lateinit var adapter: MultiTypeAdapter
    /**
     * The list currently shown, replaced by a new instance on each merge; it stays null until the
     * first success, and updateLoadingState treats that the same as empty.
     */
    private var items: Items? = null

    protected override fun getLayoutId(): Int {
        return R.layout.fragment_live_rank
    }

    override fun initPresenter() {
        // initData registers binders into this adapter, so this must run before initData or the
        // lateinit access throws.
        adapter = MultiTypeAdapter()
    }

    override fun initData(bundle: Bundle?) {
        if (bundle != null) {
            roomId = bundle.getString(ROOM_ID)
            rankType = bundle.getString(RANK_TYPE)
            // The fans ranking can only be refreshed, never paged; any other rankType allows
            // load-more.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore("fans" != rankType)
        }

        // With no arguments rankType stays null, so the room ranking binders are used.
        if ("fans" == rankType) {
            // Three binders share one bean class, and the linker chooses among them by adapter
            // position: 0 uses the No1 binder, 1 and 2 use No23, and for example 5 uses Normal.
            adapter.register<LiveRoomRankBean>(LiveRoomRankBean::class.java)
                    .to(LiveFansNo1ItemBinder(attachedActivity), LiveFansNo23ItemBinder(attachedActivity), LiveFansNormalItemBinder(attachedActivity))
                    .withClassLinker(FansItemTypeSelector.instance())
        } else {
            adapter.register<LiveRoomRankBean>(LiveRoomRankBean::class.java)
                    .to(LiveRankNo1ItemBinder(attachedActivity), LiveRankNo23ItemBinder(attachedActivity), LiveRankNormalItemBinder(attachedActivity))
                    .withClassLinker(RankItemTypeSelector.instance())
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).setAdapter(adapter)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setLayoutManager(LinearLayoutManager(attachedActivity))
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.item_divider))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(dividerItemDecoration)

        // Loading from the loading page is always a refresh, so it starts from page 0.
        requireView().findViewById<SuperLoadingLayout>(R.id.loadingPager).setOnLoadDataListener(object : SuperLoadingLayout.OnStartLoadDataListener {
            override fun onStartLoadData() {
                loadPage(true)
            }
        })
    }

    protected override fun initViews() {

    }

    override fun initListener() {
        // Opens the fans-system web page in UrlActivity.
        requireView().findViewById<TextView>(R.id.tvFansQus).setOnClickListener { v ->
            val url = WebConstants.getFullWebMDomain(WebConstants.FANS_SYSTEM)
            UrlActivity.start(attachedActivity, url)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout) {
                loadPage(true)
            }
        })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(layout: RefreshLayout) {
                loadPage(false)
            }

        })
    }

    private fun loadPage(isRefresh: Boolean) {
        if (isRefresh) {
            // Resetting before dispatch makes both request methods send page 0.
            page = 0
        }
        if ("fans" == rankType) {
            loadFansRank(isRefresh)
        } else {
            loadRoomRank(isRefresh)
        }
    }

    private fun loadFansRank(isRefresh: Boolean) {
        // Unlike the room path there is no completion hook, so the refresh indicator is closed
        // only by the error handler or by mergeItems.
        LiveRoomApi.getInstance().fetchFansRank(roomId, rankType, page)
                .doOnError { throwable -> updateLoadingState(isRefresh) }
                .`as`(AutoDispose.autoDisposable<LiveFansRankBean>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_PAUSE)))
                .subscribe(object : ApiObserver<LiveFansRankBean>() {

                    override fun onSuccess(bean: LiveFansRankBean) {
                        requireView().findViewById<RelativeLayout>(R.id.rlBottom).visibility = View.VISIBLE
                        // A myRank of 0 shows the no-medal text; otherwise the label is followed
                        // by the rank in a colored font tag, so 7 yields the label and then a pink
                        // 7.
                        requireView().findViewById<TextView>(R.id.tvMyFansRank).setText(if (bean.myRank == 0)
                            Html.fromHtml(AndroidUtils.getString(R.string.rank_fans_no_medal))
                        else
                            Html.fromHtml(AndroidUtils.getString(R.string.rank_my_rank) + "<font color = '#ff0071'>" + bean.myRank + "</font>"))
                        requireView().findViewById<TextView>(R.id.tvMyFansMedal).setText(
                                Html.fromHtml(attachedActivity.getString(R.string.rank_fans_medals) + "<font color = '#ff0071'>" + bean.totalFans + "</font>"))

                        // true selects the fans-specific empty text if the list comes back empty.
                        mergeItems(isRefresh, bean.list, true)
                    }

                })

    }

    private fun loadRoomRank(isRefresh: Boolean) {
        // requestPage captures the page before the call. A successful merge increments page, so
        // the completion check then fails and the widgets are not finished twice. If the request
        // completes without a success, page is unchanged and updateLoadingState runs. Example:
        // requestPage 2, success moves page to 3, so completion is skipped.
        val requestPage = page
        LiveRoomApi.getInstance().fetchRoomRankList(roomId, rankType, page)
                .doOnError { throwable -> updateLoadingState(isRefresh) }
                .doOnComplete { if (page == requestPage) updateLoadingState(isRefresh) }
                .`as`(AutoDispose.autoDisposable<List<LiveRoomRankBean>>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_PAUSE)))
                .subscribe(object : ApiObserver<List<LiveRoomRankBean>>() {

                    override fun onSuccess(t: List<LiveRoomRankBean>) {
                        mergeItems(isRefresh, t, false)

                    }

                })

    }

    /**
     * Handles the failure and no-result paths; status 2 is set only when nothing is loaded, so
     * rows already shown stay visible after a failed load-more.
     */
    private fun updateLoadingState(refresh: Boolean) {
        // 没有已加载的数据时切换加载页状态
        if (items == null || items!!.isEmpty()) {
            view?.findViewById<SuperLoadingLayout>(R.id.loadingPager)?.setStatus(2)
        }
        // The flag must match the gesture that started the request, or the wrong indicator stays
        // spinning.
        if (refresh) {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        } else {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
        }

    }

    private fun mergeItems(isRefresh: Boolean, list: List<LiveRoomRankBean>, isFans: Boolean) {
        val items: Items
        // A fresh list on refresh or on the first page; otherwise the previous rows are copied and
        // the new rows appended. Example: page 2 holding 40 rows plus 20 new gives 60 rows and
        // page 3.
        if (isRefresh || page == 0) {
            items = Items()
        } else {
            items = Items(this.items!!)
        }
        items.addAll(list)
        page++
        this.items = items

        showItems(items)

        if (isRefresh) {
            // 有数据与无数据对应不同的加载页状态
            view?.findViewById<SuperLoadingLayout>(R.id.loadingPager)?.setStatus(if (items.size != 0) 3 else 1)
            if (items.size == 0) {
                view?.findViewById<TextView>(R.id.tvEmpty)?.setText(AndroidUtils.getString(if (isFans) R.string.rank_no_fans_data else R.string.rank_no_data))
            }

            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        } else {
            // Zero delay closes the load-more footer at once.
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore(0)
        }
    }

    private fun showItems(items: Items) {
        adapter.setItems(items)
        // A full rebind is needed because each row's binder depends on its position, and the list
        // instance itself has been replaced.
        adapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Maps an item position to a fans binder class; the bean is not consulted. The single instance
     * is created lazily the first time instance() touches the holder object.
     */
    private class FansItemTypeSelector private constructor() : ClassLinker<LiveRoomRankBean> {

        override fun index(integer: Int, t: LiveRoomRankBean): Class<out ItemViewBinder<LiveRoomRankBean, *>> {
            return selectBinderClass(integer, t)
        }

        private fun selectBinderClass(integer: Int, rankBean: LiveRoomRankBean): Class<out ItemViewBinder<LiveRoomRankBean, *>> {
            when (integer) {
                0 -> return LiveFansNo1ItemBinder::class.java
                1, 2 -> return LiveFansNo23ItemBinder::class.java
                else -> return LiveFansNormalItemBinder::class.java
            }
        }

        companion object {
            fun instance(): FansItemTypeSelector {
                return SingletonHolder.INSTANCE
            }
        }

        private object SingletonHolder {
            val INSTANCE = FansItemTypeSelector()
        }
    }

    /**
     * Same position rule as the fans selector, but it returns the room ranking binders.
     */
    private class RankItemTypeSelector private constructor() : ClassLinker<LiveRoomRankBean> {

        override fun index(integer: Int, t: LiveRoomRankBean): Class<out ItemViewBinder<LiveRoomRankBean, *>> {
            return selectBinderClass(integer, t)
        }

        private fun selectBinderClass(integer: Int, rankBean: LiveRoomRankBean): Class<out ItemViewBinder<LiveRoomRankBean, *>> {
            when (integer) {
                0 -> return LiveRankNo1ItemBinder::class.java
                1, 2 -> return LiveRankNo23ItemBinder::class.java
                else -> return LiveRankNormalItemBinder::class.java
            }
        }

        companion object {
            fun instance(): RankItemTypeSelector {
                return SingletonHolder.INSTANCE
            }
        }

        private object SingletonHolder {
            val INSTANCE = RankItemTypeSelector()
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(rid: String, rankType: String): LiveRankFragment {
            val fragment = LiveRankFragment()
            val bundle = Bundle()
            bundle.putString(ROOM_ID, rid)
            bundle.putString(RANK_TYPE, rankType)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
