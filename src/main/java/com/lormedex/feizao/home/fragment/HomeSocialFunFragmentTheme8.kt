/*
 * Shows a two-column grid of anchors with one full-width banner row, loaded page by page through
 * pull-to-refresh and load-more. Each load chains a banner request and an anchor-page request. As
 * each result arrives, sortItems updates the shared `items`, `pager` and `banners` state, and
 * setItems then diffs a copy of `items` into the adapter. An EventBus event carrying a room id
 * triggers a playing-status check, which opens either that live room or the user's page. The
 * fragment registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.lormedex.feizao.home.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.lormedex.feizao.android.util.Navigator
import com.lormedex.feizao.common.AppSchedulers
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.common.http.ApiService
import com.lormedex.feizao.common.observer.ApiObserver
import com.lormedex.feizao.home.itembinder.AnchorViewBinderTheme8
import com.lormedex.feizao.home.itembinder.BannerItemBinder
import com.lormedex.feizao.home.itembinder.PlaceHolderViewBinder
import com.lormedex.feizao.home.model.Banners
import com.lormedex.feizao.listener.GoHotClickListener
import com.lormedex.feizao.live.api.LiveRoomApi
import com.lormedex.feizao.live.model.event.OnJumpRoomBannerClickEvent
import com.lormedex.feizao.model.AnchorBean
import com.lormedex.feizao.model.RoomIsPlayingBean
import com.lormedex.feizao.onevone.activity.OVOOtherActivity
import com.lormedex.feizao.ui.widget.recyclerview.HomeItemDecoration
import com.lormedex.feizao.ui.widget.recyclerview.SimpleDiffCallback
import com.lormedex.feizao.ui.widget.recyclerview.applyDiff
import com.lormedex.feizao.util.getDp
import com.gj.basemodule.base.BaseKotlinFragment
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.synthetic.main.fragmemnt_home_social_fun_theme_8.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.lormedex.feizao.R

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class HomeSocialFunFragmentTheme8 : BaseKotlinFragment() {
    companion object {
        @JvmStatic
        fun newInstance() = HomeSocialFunFragmentTheme8()
    }

    //banner
    private val bannerObservable: Observable<Banners> by lazy {
        // Errors end the refresh spinner and are then swallowed, so the chained anchor request
        // still runs. On failure nothing is emitted, so `banners` keeps its previous value.
        ApiService.getInstance().fetchBanners(2)
                .subscribeOn(AppSchedulers.io)
                .observeOn(AppSchedulers.ui)
                .doOnError { refreshLayout.finishRefresh() }
                .map {
                    Banners(it)
                }
                .onErrorResumeNext(Observable.empty<Banners>())
    }

    private lateinit var adapter: MultiTypeAdapter
    /**
     * Zero-based page index: it is reset to 0 on refresh and incremented once per anchor response
     * in sortItems, so the next load-more asks for the following page.
     */
    private var pager = 0
    private var listener: GoHotClickListener? = null
    /**
     * Holds the latest banner response only when it had entries; otherwise it is null and no
     * banner row is inserted.
     */
    private var banners: Banners? = null
    /**
     * Set in onStop and cleared when a new room event arrives, so a status reply that lands after
     * the fragment stopped does not navigate.
     */
    private var isStop = false
    private lateinit var gridLayoutManager: GridLayoutManager
    /**
     * Working list mutated by sortItems; setItems copies it before diffing, so later mutation does
     * not touch the list handed to the adapter.
     */
    private var items: Items = Items()

    override fun getLayoutId(): Int = R.layout.fragmemnt_home_social_fun_theme_8

    override fun initMembers() {
        adapter = MultiTypeAdapter()
        adapter.register(Banners::class.java, BannerItemBinder(true))
        adapter.register(AnchorBean::class.java, AnchorViewBinderTheme8(attachedActivity, 1))
        // Items hold boxed values, so the placeholder filler is registered under the boxed Integer
        // class.
        adapter.register(Int::class.javaObjectType, PlaceHolderViewBinder())
    }


    override fun initWidgets() {
        gridLayoutManager = GridLayoutManager(attachedActivity, 2)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The banner's view type is its index in the type pool, so a matching position
                // spans both columns and every other row takes one.
                val bannerType = adapter.typePool.firstIndexOf(Banners::class.java)
                return if (adapter.getItemViewType(position) == bannerType) 2 else 1//banner占2列，否则占1
            }
        }

        val decoration = HomeItemDecoration(gridLayoutManager, getDp(9))
        recyclerView.removeItemDecoration(decoration)
        recyclerView.addItemDecoration(decoration)

        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = adapter
        //item改变动画关闭
        recyclerView.itemAnimator = null
    }

    override fun setEventsListeners() {
        // Refresh restarts from page 0; load-more appends the next page.
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnRefreshListener {
            loadList(true)
        }
        refreshLayout.setOnLoadMoreListener {
            loadList(false)
        }
    }

    override fun initData(bundle: Bundle?) {
        pagerEmpty.setVisibility(View.GONE)

        refreshLayout.autoRefresh() //在refresh中调用HttpRequest
    }

    private fun loadList(isRefresh: Boolean) {
        if (isRefresh) {
            pager = 0
        }
        // Requests 20 anchors for the current page.
        val call = ApiService.getInstance().getAnchors(pager, 20, true)
                .subscribeOn(AppSchedulers.io)
                .observeOn(AppSchedulers.ui)
                .doOnNext {
                    if (isRefresh) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadMore(0)
                    }
                }
                .doOnError {
                    if (isRefresh) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadMore(0)
                    }
                }
        doConcat(call, isRefresh)
    }

    private fun setItems(newItems: Items) {
        //diffutil
        val newList = Items(newItems)
        // Banners and placeholders are never reported as the same item, so those rows are always
        // replaced. Anchors match by mid.
        val callBack = object : SimpleDiffCallback(adapter.items, newList) {
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                return if (oldItem is Banners) {
                    false
                } else if (oldItem is AnchorBean) {
                    oldItem.mid == (newItem as AnchorBean).mid
                } else {
                    false
                }
            }

            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                return if (oldItem is Banners) {
                    false
                } else if (oldItem is AnchorBean) {
                    // Only these five displayed fields are compared; a change in any other field
                    // does not rebind the row.
                    oldItem.headPic == (newItem as AnchorBean).headPic &&
                            oldItem.nickname == newItem.nickname &&
                            oldItem.announcement == newItem.announcement &&
                            oldItem.onlineNum == newItem.onlineNum &&
                            oldItem.isSocialPk == newItem.isSocialPk
                } else {
                    false
                }
            }
        }


        // Applies the diff from the adapter's current items to newList.
        adapter.applyDiff(newList, callBack)

    }

    fun setGoHotClickListener(listener: GoHotClickListener) {
        this.listener = listener
    }

    override fun onTabClickAgain() {
        // Jumps to the top, then reloads the first page.
        recyclerView.scrollToPosition(0)
        refreshLayout.autoRefresh()
    }

    private fun doConcat(listObservable: Observable<List<AnchorBean>>, isRefresh: Boolean) {

        // concat subscribes to the list only after the banner source completes, so `banners` is
        // already updated when sortItems places it. Every emission, the banner one included, ends
        // in a setItems call. Subscriptions are disposed on ON_PAUSE.
        Observable.concat<Any>(bannerObservable, listObservable)
                .observeOn(AppSchedulers.ui)
                .doOnNext { o -> sortItems(o, isRefresh) }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_PAUSE)))
                .subscribe(object : ApiObserver<Any>() {
                    override fun onNext(result: Any) {
                        setItems(items)
                    }
                })
    }

    private fun sortItems(o: Any?, isRefresh: Boolean) {
        if (o is Banners) {
            // An empty banner list clears `banners` rather than keeping an empty row.
            banners = if (o.banners.size > 0) o else null
        } else {
            ++pager
            if (isRefresh) {
                items.clear()
            }
            items.addAll(o as List<*>)

            //首页4~5条，插入banner
            if (isRefresh) {
                // Only a refresh inserts the banner. With 3 anchors, the odd count gets a
                // placeholder, making 4 cells, and the banner goes last as a full row. With 2
                // anchors it goes at index 2, and with 0 it is the only item. With 10 anchors it
                // goes at index 4, after two full rows.
                if (items.size < 4) {
                    if (items.size % 2 != 0) {
                        //如果单数数量，插入一个
                        items.add(0)
                    }
                    banners?.let { items.add(it) }
                } else {
                    banners?.let { items.add(4, it) }
                }
            }

            // Toggles the empty view from `items` after the banner has been added, so a banner
            // alone counts as content.
            if (items.isEmpty()) {
                pagerEmpty.setVisibility(View.VISIBLE)
            } else {
                pagerEmpty.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Room id of the latest event. Replies for older events fail the check against it and are
     * dropped.
     */
    private var jumpRid = ""

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: OnJumpRoomBannerClickEvent) {
        jumpRid = event.rid
        isStop = false

        // This status request lives until ON_DESTROY, so it survives a pause. isStop decides
        // whether its reply may still navigate.
        LiveRoomApi.getInstance().fetchRoomIsPlaying(event.rid)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<RoomIsPlayingBean>() {
                    override fun onNext(bean: RoomIsPlayingBean) {
                        if (!isStop && event.rid == jumpRid) {
                            // A playing room opens with its socialType; otherwise the user's page
                            // opens by the mid in the reply.
                            if (bean.isPlaying) {
                                jump2LiveRoom(jumpRid, bean.socialType)
                            } else {
                                jump2OtherUserFragment(bean.mid)
                            }
                        }
                    }
                })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here pairs with unregister in onDestroy, so events reach the fragment
        // across view recreation.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        isStop = true
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun jump2LiveRoom(rid: String, socialType: Int) {
        // Utils.isSocialLive on the rid chooses between the social room screen and the regular
        // live room screen.
        if (Utils.isSocialLive(rid)) {
            Navigator.openSocialRoomWithLive(attachedActivity, rid, socialType)
        } else {
            Navigator.openLiveRoomByRid(attachedActivity, rid)
        }
    }

    private fun jump2OtherUserFragment(mid: String) {
        OVOOtherActivity.start(attachedActivity, mid)
    }

}
