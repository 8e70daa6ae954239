/*
 * Shows the hot tab as one list: an optional banner, a title string, paged anchors, and up to two
 * recommendation cards inserted among the anchors. A refresh runs the banner, first anchor page,
 * activity and official sources one after another. Each emission goes through sortItems, which
 * edits the shared items list, and then setItems diffs a copy of that list into the adapter.
 * Load-more appends a page to the same list. The pager counter, items, hotList and banners are
 * shared by both paths.
 */
package com.lormedex.feizao.home.fragment

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.lormedex.feizao.R
import com.lormedex.feizao.common.AppSchedulers
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.common.http.RecommendRepository
import com.lormedex.feizao.common.observer.ApiObserver
import com.lormedex.feizao.home.itembinder.AnchorViewBinder
import com.lormedex.feizao.home.itembinder.BannerItemBinder
import com.lormedex.feizao.home.itembinder.HotRecommendViewBinder
import com.lormedex.feizao.home.itembinder.SimpleTitleViewBinder
import com.lormedex.feizao.home.model.Banners
import com.lormedex.feizao.model.AnchorBean
import com.lormedex.feizao.model.HotRecommend
import com.lormedex.feizao.ui.widget.recyclerview.SimpleDiffCallback
import com.lormedex.feizao.ui.widget.recyclerview.VerticalItemSpaceDecoration
import com.lormedex.feizao.ui.widget.recyclerview.applyDiff
import com.gj.basemodule.base.BaseKotlinFragment
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_home_hot.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.AndroidUtils

/**
 * 热门推荐
 */
class HomeHotFragmentTheme7 : BaseKotlinFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_home_hot

    /**
     * 顶部Banner
     */
    private val bannerObservable by lazy {
        // Created lazily once, so each refresh resubscribes to this same chain. Its doOnNext sets
        // the loading pager to status 3 as soon as banners arrive.
        RecommendRepository.getInstance().getBanners(-1).map { Banners(it) }
                .subscribeOn(AppSchedulers.io)
                .observeOn(AppSchedulers.ui)
                .doOnNext {
                    loadingPager.setStatus(3)
                }
                .doOnError {
                    refreshLayout.finishRefresh()
                }
    }

    /**
     * 官方推荐
     */
    private val officialObservable by lazy {
        // Emits nothing when there are no anchors, because of the filter. That leaves the official
        // slot empty and does not fail the refresh.
        RecommendRepository.getInstance().getOfficialRecommend()
                .filter { it.anchors.size > 0 }
                .map {
                    val anchors = it.anchors
                    val list = mutableListOf<List<AnchorBean>>()
                    // Groups anchors in pairs. For example, five anchors give
                    // [[a0,a1],[a2,a3],[a4]]. On the odd last step, anchors[i + 1] throws and the
                    // group keeps its single anchor.
                    for (i in 0 until anchors.size step 2) {
                        list.add(mutableListOf<AnchorBean>().apply {
                            add(anchors[i])
                            //如果集合的最后一个为双数据，则取双数据第二项的数据
                            //如果集合的最后一个为单数据，则取的时候会抛出异常，捕获异常，让集合只保留单数据
                            try {
                                add(anchors[i + 1])
                            } catch (e: IndexOutOfBoundsException) {
                            }
                        })
                    }
                    // The first argument true marks the card as official. sortItems reads it
                    // through isOfficial to pick the later slot.
                    HotRecommend(true, it.qq, list)
                }
                .subscribeOn(AppSchedulers.io)
    }

    /**
     * 活动推荐
     */
    private val activityObservable by lazy {
        // Built the same way as officialObservable, but marked false so sortItems places it in the
        // earlier slot.
        RecommendRepository.getInstance().getActivityRecommend()
                .filter { it.anchors.size > 0 }
                .map {
                    val anchors = it.anchors
                    val list = mutableListOf<List<AnchorBean>>()
                    for (i in 0 until anchors.size step 2) {
                        list.add(mutableListOf<AnchorBean>().apply {
                            add(anchors[i])
                            //如果集合的最后一个为双数据，则取双数据第二项的数据
                            //如果集合的最后一个为单数据，则取的时候会抛出异常，捕获异常，让集合只保留单数据
                            try {
                                add(anchors[i + 1])
                            } catch (e: IndexOutOfBoundsException) {

                            }
                        })
                    }
                    HotRecommend(false, it.qq, list)
                }
                .subscribeOn(AppSchedulers.io)
    }

    /**
     * Index of the next anchor page to request. A refresh resets it to 0, and each non-empty page
     * raises it by one, whether it comes from sortItems or from load-more.
     */
    private var pager = 0

    private lateinit var adapter: MultiTypeAdapter

    /**
     * Working list mutated in place. The adapter only ever receives copies of it, made by
     * setItems.
     */
    private var items = Items()

    /**
     * The anchors of the last refreshed first page. Recommendation cards are only inserted when it
     * holds enough anchors.
     */
    private var hotList: List<*>? = null

    /**
     * Kept between emissions because the banner arrives before the anchor list, which rebuilds
     * items.
     */
    private var banners: Banners? = null

    /**
     * Each item class is mapped to a binder. Every object placed in items must be a Banners,
     * String, AnchorBean or HotRecommend.
     */
    override fun initMembers() {
        adapter = MultiTypeAdapter().apply {
            register(Banners::class.java, BannerItemBinder())
            register(String::class.java, SimpleTitleViewBinder())
            register(AnchorBean::class.java, AnchorViewBinder(attachedActivity))
            register(HotRecommend::class.java, HotRecommendViewBinder(attachedActivity))
        }
    }

    override fun initWidgets() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        // Turning off the item animator makes diff updates apply without item animations.
        recyclerView.itemAnimator = null
        recyclerView.addItemDecoration(VerticalItemSpaceDecoration(AndroidUtils.dpToPx(10), includeLast = true))
    }

    override fun setEventsListeners() {
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnRefreshListener { loadList(true) }
        refreshLayout.setOnLoadMoreListener { loadList(false) }
    }

    override fun initData(bundle: Bundle?) {
        // The loading pager's load callback starts a full refresh.
        loadingPager.setOnLoadDataListener { loadList(true) }
    }

    /**
     * Both paths share one anchor-page request. A refresh first resets pager, and it sets status 0
     * only when nothing is shown yet.
     */
    private fun loadList(isRefresh: Boolean) {
        if (isRefresh) {
            pager = 0
            if (items.size == 0) {
                loadingPager.setStatus(0)
            }
        }
        // The doOnNext and doOnError steps end the refresh or load-more indicator for every
        // result. An empty refresh page sets status 1, and the filter then drops empty pages, so
        // they never reach the list.
        val listObservable = RecommendRepository.getInstance().getAnchorList(pager, null, 1, 0)
                .subscribeOn(AppSchedulers.io)
                .observeOn(AppSchedulers.ui)
                .doOnNext {
                    if (isRefresh) {
                        refreshLayout.finishRefresh()
                        if (it.isEmpty()) {
                            loadingPager.setStatus(1)
                        } else {
                            loadingPager.setStatus(3)
                        }
                    } else {
                        refreshLayout.finishLoadMore()
                    }
                }
                .doOnError {
                    if (isRefresh) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadMore()
                    }
                }
                .filter { it.isNotEmpty() }
        if (isRefresh) {
            pullDownToRefresh(listObservable)
        } else {
            pullUpToLoadMore(listObservable)
        }
    }

    private fun pullUpToLoadMore(listObservable: Observable<MutableList<AnchorBean>>) {
        listObservable
                .subscribeOn(AppSchedulers.io)
                .observeOn(AppSchedulers.ui)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_PAUSE)))
                .subscribe(object : ApiObserver<List<AnchorBean>>() {
                    override fun onSuccess(t: List<AnchorBean>) {
                        // The page counter advances only for non-empty pages, because empty ones
                        // were filtered out upstream.
                        pager++
                        items.addAll(t)
                        setItems(items)
                    }
                })
    }

    /**
     * concat subscribes to each source only after the previous one completes. This guarantees that
     * banners is set before the list is rebuilt and that the list exists before cards are
     * inserted. An error from any source ends the whole stream, and the later sources are skipped.
     */
    private fun pullDownToRefresh(listObservable: Observable<MutableList<AnchorBean>>?) {
        // 依次加载：banner、主播列表、活动推荐、官方推荐
        Observable.concat<Any>(Observable.concat<Any>(bannerObservable, listObservable),
                Observable.concat<Any>(activityObservable, officialObservable))
                .observeOn(AppSchedulers.ui)
                .doOnError {
                    // Status 2 is set only when there is nothing to show. An existing list stays
                    // on screen after an error.
                    if (items.isEmpty()) {
                        loadingPager.setStatus(2)
                    }
                }
                .doOnNext {
                    // Every emission, whatever its type, is folded into items before any render.
                    sortItems(it)
                }
                .filter {
                    // Skips rendering while items is still empty, for example when the banner
                    // arrives on the very first load.
                    items.isNotEmpty()
                }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_PAUSE)))
                .subscribe(object : ApiObserver<Any>() {
                    override fun onSuccess(t: Any) {
                        setItems(items)
                    }
                })
    }

    /**
     * The branch depends on the runtime type. Banners are only stored, a HotRecommend is inserted
     * into the existing list, and anything else is treated as the anchor page and rebuilds the
     * list.
     */
    private fun sortItems(t: Any?) {
        when (t) {
            is Banners -> { //banner图获取成功
                banners = if (t.banners.size > 0) t else null
            }
            is HotRecommend -> { //推荐单元获取成功
                when {
                    // At least two anchors are needed before any card is inserted. Official cards
                    // also need a third anchor, checked below.
                    hotList == null || hotList!!.size < 2 -> return
                    !t.isOfficial -> {
                        if (items[0] is Banners) {
                            // The activity card goes right after the first anchor. For example,
                            // [B, title, a0, a1] becomes [B, title, a0, card, a1]. Without a
                            // banner, the position shifts to 2.
                            replaceOrAdd(items, 3, t)
                        } else {
                            replaceOrAdd(items, 2, t)
                        }
                    }
                    hotList!!.size < 3 -> return
                    // The official card always lands after the third anchor. With a banner and an
                    // activity card, [B,T,a0,act,a1,a2] takes it at 6. With neither, [T,a0,a1,a2]
                    // takes it at 4.
                    items[0] is Banners -> {
                        if (items[3] is HotRecommend) {
                            replaceOrAdd(items, 6, t)
                        } else {
                            replaceOrAdd(items, 5, t)
                        }
                    }
                    items[2] is HotRecommend -> {
                        replaceOrAdd(items, 5, t)
                    }
                    else -> {
                        replaceOrAdd(items, 4, t)
                    }
                }
            }
            else -> {
                // Rebuilds the list as the stored banner (if any), the title, and this page. Any
                // earlier cards are discarded, and the activity and official sources that follow
                // insert them again.
                pager++
                //推荐主播成功
                items.clear()
                banners?.let(items::add)
                items.add(getString(R.string.hot_anchors))
                hotList = t as List<*>
                items.addAll(t)
            }
        }
    }

    /**
     * If the slot already holds an item of the same class, it is removed before the insert, so the
     * card is swapped instead of being duplicated.
     */
    private inline fun <reified T : Any> replaceOrAdd(tempItems: Items, position: Int, tempItem: T) {
        if (tempItems.size - 1 >= position && tempItems[position].javaClass == tempItem.javaClass) {
            tempItems.removeAt(position)
        }
        tempItems.add(position, tempItem)
    }

    private fun setItems(newItems: Items) {
        // The copy keeps later edits to items from changing the list the adapter is comparing
        // against.
        val copy = Items(newItems)
        val calculator = object : SimpleDiffCallback(adapter.items, copy) {

            // The single title string always matches. Anchors match by mid. Banners and cards
            // never match, so each render rebinds them as new items.
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = when (oldItem) {
                is String -> true
                is AnchorBean -> oldItem.mid == (newItem as AnchorBean).mid
                else -> false
            }

            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = when (oldItem) {
                is String -> true
                is AnchorBean -> oldItem.headPic == (newItem as AnchorBean).headPic
                        && oldItem.nickname == newItem.nickname
                        && oldItem.announcement == newItem.announcement
                        && oldItem.onlineNum == newItem.onlineNum
                        && Utils.isSocialLive(oldItem.rid) == Utils.isSocialLive(newItem.rid)
                else -> false
            }
        }
        // Only the rows the diff reports as changed are updated, since anchor contents are
        // compared by their visible fields and their live type.
        adapter.applyDiff(copy, calculator)
    }

    /**
     * autoRefresh triggers the refresh listener, which leads to loadList(true).
     */
    override fun onTabClickAgain() {
        recyclerView.scrollToPosition(0)
        refreshLayout.autoRefresh()
    }

    companion object {

        @JvmStatic
        fun newInstance(): HomeHotFragmentTheme7 {
            return HomeHotFragmentTheme7()
        }
    }
}
