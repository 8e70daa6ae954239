/*
 * Shows a paged room ranking list inside a pull-to-refresh layout. newInstance packs a room id,
 * rank type and int type into the fragment arguments, and initData reads them back, registers
 * three position-chosen item binders and wires the RecyclerView. Requests start from the loading
 * pager's load callback, a pull refresh or a load-more; each one passes through requestRank, which
 * resets page on refresh. fetchRankList then calls LiveRoomApi2, and showRankList builds the next
 * items list and advances page. Each request is tied to the fragment lifecycle and disposed on
 * ON_PAUSE.
 */
package com.lormedex.feizao.live.fragment

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.lormedex.feizao.R
import com.lormedex.feizao.activities.UrlActivity
import com.lormedex.feizao.common.observer.ApiObserver
import com.lormedex.feizao.live.api.LiveRoomApi2
import com.lormedex.feizao.live.itembinder.LiveRankNo1ItemBinder
import com.lormedex.feizao.live.itembinder.LiveRankNo23ItemBinder
import com.lormedex.feizao.live.itembinder.LiveRankNormalItemBinder
import com.lormedex.feizao.live.model.LiveRoomRankBean
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.synthetic.main.fragment_live_rank.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.AndroidUtils

/**
 * 排行榜界面
 */
@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class SocialLiveRankFragment : BaseKotlinFragment() {

    /**
     * lateinit, created in initMembers; initData registers binders on it, so reading it before
     * initMembers runs throws.
     */
    private lateinit var adapter: MultiTypeAdapter
    /**
     * Null until the first successful response, and replaced rather than mutated on every success;
     * loadData and finishLoading treat null as nothing loaded.
     */
    private var items: Items? = null

    private var roomId: String? = null
    private var rankType: String? = null
    /**
     * Incremented after every successful response, so once page 0 has loaded, the next load-more
     * asks for page 1.
     */
    private var page = 0//分页参数，请求第1页传0

    override fun initMembers() {
        adapter = MultiTypeAdapter()
    }


    /**
     * Hooks up the pager's load callback only while nothing is loaded; that callback always does a
     * full refresh from page 0.
     */
    fun loadData() {
        if (items == null) {
            loadingPager.setOnLoadDataListener(object : SuperLoadingLayout.OnStartLoadDataListener {
                override fun onStartLoadData() {
                    requestRank(true)
                }
            })
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_live_rank

    override fun initData(args: Bundle?) {
        if (args != null) {
            roomId = args.getString(ROOM_ID)
            rankType = args.getString(RANK_TYPE)
            // The "fans" rank type gets no load-more and only ever shows what refreshes return;
            // this runs only when args is non-null.
            refreshLayout.setEnableLoadMore("fans" != rankType)
        }

        // Falls back to 1 when the key is absent, and the binders receive whether it equals 1;
        // arguments!! throws if no Bundle was set, which newInstance always does.
        val type = arguments!!.getInt(TYPE, 1)
        // Binders are picked by adapter position, not by any field of the bean, so list order from
        // the server sets the layout: positions 0, 1–2 and 3 onward.
        adapter.register(LiveRoomRankBean::class.java).to(LiveRankNo1ItemBinder(attachedActivity, type == 1),
                LiveRankNo23ItemBinder(attachedActivity, type == 1),
                LiveRankNormalItemBinder(attachedActivity, type == 1)).withClassLinker { position, _ ->
            // 第1名、第2-3名与其余名次各用不同的布局
            when (position) {
                0 -> LiveRankNo1ItemBinder::class.java
                1, 2 -> LiveRankNo23ItemBinder::class.java
                else -> LiveRankNormalItemBinder::class.java
            }
        }

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(attachedActivity)
        val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        divider.setDrawable(resources.getDrawable(R.drawable.item_divider))
        recyclerView.addItemDecoration(divider)

    }

    override fun setEventsListeners() {
        tvFansQus.setOnClickListener {
            UrlActivity.start(attachedActivity, WebConstants.getFullWebMDomain(WebConstants.FANS_SYSTEM))
        }

        // Refresh restarts at page 0 and replaces the list, while load-more appends the next page
        // to it.
        refreshLayout.setOnRefreshListener {
            requestRank(true)
        }
        refreshLayout.setOnLoadMoreListener {
            requestRank(false)
        }
    }

    private fun requestRank(isRefresh: Boolean) {
        if (isRefresh) {
            page = 0
        }
        fetchRankList(isRefresh)
    }

    /**
     * 获取排行榜数据
     */
    private fun fetchRankList(isRefresh: Boolean) {
        val type = arguments!!.getInt(TYPE, 1)
        // The error and completion hooks both call finishLoading, so the refresh or load-more
        // spinner stops whether the request fails or finishes.
        LiveRoomApi2.getInstance().getRoomRank(type, roomId, page, rankType).doOnError {
            finishLoading(isRefresh)
        }.doOnComplete {
            finishLoading(isRefresh)
        }.`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@SocialLiveRankFragment, Lifecycle.Event.ON_PAUSE))).subscribe(object : ApiObserver<List<LiveRoomRankBean>>() {
            override fun onSuccess(t: List<LiveRoomRankBean>) {
                showRankList(isRefresh, t, false)
            }
        })
    }

    /**
     * 排行榜数据请求完毕
     * 取消UI Loading显示
     */
    private fun finishLoading(isRefresh: Boolean) {
        // Status 2 is set only when nothing has been loaded; a list already on screen keeps its
        // state after a failed page.
        if (items == null || items!!.isEmpty()) {
            loadingPager?.setStatus(2)
        }

        if (isRefresh) {
            refreshLayout?.finishRefresh()
        } else {
            refreshLayout?.finishLoadMore()
        }
    }

    private fun showRankList(isRefresh: Boolean, list: List<LiveRoomRankBean>, isFansList: Boolean) {
        // Example: a refresh returns 20 beans, giving a new list of 20 and page 1; a load-more
        // returning 20 copies those 20 and adds 20, giving 40 and page 2.
        val totalItems: Items = if (isRefresh || page == 0) {//刷新或第一页，直接从一个新的Items创建，这个Items用于与Adapter的Items关联。
            Items()
        } else {//否则是分页参数 在已有的Items中添加新增数据
            Items(items!!)
        }
        totalItems.addAll(list)
        // Advances even when the response is empty.
        page++
        items = totalItems

        //刷新列表
        updateAdapter(items!!)

        if (isRefresh) {
            // A non-empty refresh sets status 3 and an empty one sets status 1 with the empty
            // text; the only caller passes isFansList false, so rank_no_data is shown.
            loadingPager?.setStatus(
                    if (items!!.size != 0)
                        3
                    else
                        1)
            if (items!!.size == 0) {
                tvEmpty?.text =
                        AndroidUtils.getString(if (isFansList) R.string.rank_no_fans_data else R.string.rank_no_data)
            }
            refreshLayout?.finishRefresh()
        } else {
            refreshLayout?.finishLoadMore(0)
        }
    }

    /**
     * The adapter gets the new list object and redraws every row, not just the appended range.
     */
    private fun updateAdapter(items: Items) {
        adapter.setItems(items)
        adapter.notifyDataSetChanged()
    }

    override fun initWidgets() {
    }

    companion object {
        /**
         * 获取房间排行榜页面
         *
         * @param rid 房间id
         * @param rankType 排行榜类型
         */
        @JvmStatic
        fun newInstance(rid: String, rankType: String, type: Int): SocialLiveRankFragment {
            val f = SocialLiveRankFragment()
            val args = Bundle()
            args.putString(ROOM_ID, rid)
            args.putString(RANK_TYPE, rankType)
            args.putInt(TYPE, type)
            f.arguments = args
            return f
        }
    }
}
