/*
 * Shows a home list of hot anchors in a RecyclerView driven by a MultiTypeAdapter, rebuilding one
 * shared items list from several RxJava streams. A pull-down refresh runs banners, the first
 * anchor page, then activity and official recommendation groups one after another. Each emission
 * goes through sortItems, which mutates items, and setItems then diffs a copy into the adapter. A
 * pull-up appends further anchor pages and advances pager. Banner clicks arrive over EventBus; the
 * code asks whether the room is playing and opens either the live room or a user page, unless the
 * fragment has stopped or a newer click came in.
 */
package com.lormedex.feizao.home.fragment

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.lormedex.feizao.R
import com.lormedex.feizao.android.util.Navigator
import com.lormedex.feizao.common.AppSchedulers
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.common.http.RecommendRepository
import com.lormedex.feizao.common.http.response.RecommendAnchors
import com.lormedex.feizao.common.observer.ApiObserver
import com.lormedex.feizao.home.itembinder.AnchorViewBinder
import com.lormedex.feizao.home.itembinder.BannerItemBinder
import com.lormedex.feizao.home.itembinder.HotRecommendViewBinder
import com.lormedex.feizao.home.itembinder.SimpleTitleViewBinder
import com.lormedex.feizao.home.model.Banners
import com.lormedex.feizao.live.api.LiveRoomApi
import com.lormedex.feizao.live.model.event.OnJumpRoomBannerClickEvent
import com.lormedex.feizao.model.AnchorBean
import com.lormedex.feizao.model.HotRecommend
import com.lormedex.feizao.model.RoomIsPlayingBean
import com.lormedex.feizao.onevone.activity.OVOOtherActivity
import com.lormedex.feizao.ui.widget.recyclerview.SimpleDiffCallback
import com.lormedex.feizao.ui.widget.recyclerview.VerticalItemSpaceDecoration
import com.lormedex.feizao.ui.widget.recyclerview.applyDiff
import com.gj.basemodule.base.BaseKotlinFragment
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.synthetic.main.fragment_home_hot.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.AndroidUtils

/** 首页 - 热门直播 */
@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class HomeHotFragment : BaseKotlinFragment() {

    /**
     * Next page index for getAnchorList. A refresh resets it to 0, and each non-empty page then
     * adds one: sortItems does this for the first page, pullUpToLoadMore for later pages. So after
     * a refresh it is 1, and the first load-more requests page 1.
     */
    private var pager = 0

    /**
     * Anchors from the latest refreshed page. Recommendation groups are inserted only when it
     * holds at least two anchors, and official groups need three.
     */
    private var hotList: List<*>? = null

    /* whether current fragment is stopped or not */
    private var isStop = false

    /**
     * Rid of the latest banner click; a status reply for an older click is ignored because its rid
     * no longer matches.
     */
    private var jumpRid = ""

    /**
     * Working list shared by sortItems and the load-more path; changes show on screen only after
     * setItems passes a copy to the adapter.
     */
    private var items = Items()

    /**
     * Banner item from the latest refresh, or null when none came back; it is placed at index 0
     * when the anchor page rebuilds items.
     */
    private var banners: Banners? = null

    private lateinit var adapter: MultiTypeAdapter

    companion object {

        @JvmStatic
        fun newInstance() = HomeHotFragment()
    }

    /**
     * Built once and reused on every refresh; on error it ends the refresh spinner, and concat
     * then stops the rest of the refresh chain.
     */
    private val bannerObservable by lazy { RecommendRepository.getInstance().getBanners(-1).subscribeOn(AppSchedulers.io).observeOn(AppSchedulers.ui).doOnNext{ loadingPager.setStatus(3)}.doOnError { refreshLayout.finishRefresh() }.map { Banners(it) } }

    /**
     * Drops responses with no anchors so no empty group is inserted; the result runs on the ui
     * scheduler only through observeOn in pullDownToRefresh.
     */
    private val activityObservable by lazy {
        RecommendRepository.getInstance().activityRecommend
                .filter { it.anchors.size > 0 }
                .map { it.toHotRecommend(false) }
                .subscribeOn(AppSchedulers.io)
    }

    /**
     * Same as the activity stream, but the groups are flagged official, which decides where
     * sortItems places them.
     */
    private val officialObservable by lazy {
        RecommendRepository.getInstance().getOfficialRecommend()
                .filter { it.anchors.size > 0 }
                .map { it.toHotRecommend(true) }
                .subscribeOn(AppSchedulers.io)
    }

    override fun getLayoutId(): Int = R.layout.fragment_home_hot

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy so onEventMainThread gets banner events for the
        // whole fragment lifetime.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // A status reply that arrives after this point must not navigate; only a new banner click
        // clears the flag.
        isStop = true
    }

    override fun initMembers() {
        adapter = MultiTypeAdapter()
        // Each item class gets one binder, so items may hold only Banners, String titles,
        // AnchorBean and HotRecommend.
        adapter.register(Banners::class.java, BannerItemBinder())
        adapter.register(String::class.java, SimpleTitleViewBinder())
        adapter.register(AnchorBean::class.java, AnchorViewBinder(attachedActivity, 0))
        adapter.register(HotRecommend::class.java, HotRecommendViewBinder(attachedActivity))
    }

    override fun initWidgets() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = null
        recyclerView.addItemDecoration(VerticalItemSpaceDecoration(AndroidUtils.dpToPx(10), false, true))
    }

    override fun setEventsListeners() {
        //开启刷新加载功能
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnRefreshListener { loadList(true)  }
        refreshLayout.setOnLoadMoreListener { loadList(false) }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The loading pager's load callback starts the first refresh.
        loadingPager.setOnLoadDataListener { loadList(true) }
    }

    /**
     * On refresh the loading pager shows status 0 only when nothing is on screen, so existing
     * content stays visible while refreshing. The spinner is ended in doOnNext or doOnError. Empty
     * pages are then filtered out, so they neither clear items nor advance pager.
     */
    private fun loadList(isRefresh: Boolean) {
        if (isRefresh) {
            pager = 0
            if (items.size == 0) loadingPager.setStatus(0)
        }
        val listObservable = RecommendRepository.getInstance().getAnchorList(pager, null, 1, 0).subscribeOn(AppSchedulers.io).observeOn(AppSchedulers.ui)
                .doOnNext{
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
                .doOnError { if (isRefresh) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore() }
                .filter { it.isNotEmpty() }
        // A refresh rebuilds items through the combined chain; a load-more only appends.
        if (isRefresh) {
            pullDownToRefresh(listObservable)
        } else {
            pullUpToLoadMore(listObservable)
        }

    }

    /**
     * 上拉加载更多
     */
    private fun pullUpToLoadMore(listObservable: Observable<List<AnchorBean>>) {
        // The subscription is disposed at ON_PAUSE. Each non-empty page advances pager and is
        // appended after existing items, including any inserted groups.
        listObservable.subscribeOn(AppSchedulers.io).observeOn(AppSchedulers.ui)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_PAUSE)))
                .subscribe(object : ApiObserver<List<AnchorBean>>() {
                    override fun onNext(t: List<AnchorBean>) {
                        pager++
                        items.addAll(t)
                        setItems(items)
                    }
                })
    }


    /**
     * 下拉刷新
     */
    private fun pullDownToRefresh(listObservable: Observable<List<AnchorBean>>) {
        // concat subscribes each source only after the previous one completes. The banner is
        // therefore cached before the anchor page rebuilds items, and the groups are placed after
        // the anchors exist. Any error ends the whole chain, and status 2 is shown only if items
        // is still empty. The filter keeps a lone banner from being rendered before any anchors.
        Observable.concat(Observable.concat(bannerObservable, listObservable), Observable.concat(activityObservable, officialObservable))
                .observeOn(AppSchedulers.ui).doOnError {
                    if (items.isEmpty()) {
                        loadingPager.setStatus(2)
                    }
                }
                .doOnNext {
                    sortItems(it)
                }
                .filter {
                    items.isNotEmpty()
                }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_PAUSE)))
                .subscribe(object : ApiObserver<Any>() {
                    override fun onNext(t: Any) {
                        setItems(items)
                    }
                })
    }


    /**
     * Splits anchors into rows of two; an odd count leaves a last row of one, e.g. 5 anchors
     * become [[a0,a1],[a2,a3],[a4]]. The swallowed IndexOutOfBoundsException is what produces that
     * single last row.
     */
    private fun RecommendAnchors.toHotRecommend(isOfficial: Boolean): HotRecommend {
        val anchors = this.anchors
        val targetList = ArrayList<List<AnchorBean>>()
        var i = 0
        while (i < anchors.size) {
            val list = ArrayList<AnchorBean>()
            list.add(anchors[i])
            try {
                list.add(anchors[i + 1])
            } catch (e: IndexOutOfBoundsException) {
            }

            targetList.add(list)
            i += 2
        }
        return HotRecommend(isOfficial, this.qq, targetList)
    }

    /**
     * Dispatches by emission type. Anything that is not a banner or a group is taken to be the
     * anchor page, which rebuilds items as [banner?], title, anchors.
     */
    private fun sortItems(it: Any) {
        //banner和推荐列表排序
        when (it) {
            is Banners -> {
                //暂存banner，列表刷新时添加到顶部
                banners = if (it.banners.size <= 0) null else it
            }
            is HotRecommend -> {
                //主播列表至少有两个时才插入推荐
                if (hotList == null || hotList?.size!! < 2) return
                // The activity group goes right after the first anchor: with a banner, [banner,
                // title, a0] puts it at index 3; without one, [title, a0] puts it at 2.
                if (!it.isOfficial) {
                    //存在banner
                    if (items[0] is Banners) {
                        //插入到第一个主播下面
                        replaceOrAdd(items, 3, it)
                    } else {
                        //插入到主播下面
                        replaceOrAdd(items, 2, it)
                    }
                } else {
                    // The official group goes after the third anchor, hence the size check. Traced
                    // with a banner and an activity group: [banner, title, a0, activity, a1, a2]
                    // gives index 6. With a banner only, the index is 5; with only the activity
                    // group, it is 5; with neither, it is 4.
                    if (hotList?.size!! >= 3) {
                        //存在banner
                        if (items[0] is Banners) {
                            when {
                                items[3] is HotRecommend -> replaceOrAdd(items, 6, it)
                                //插入到主播下面
                                else -> replaceOrAdd(items, 5, it)
                            }
                        } else {
                            //不存在banner
                            when {
                                items[2] is HotRecommend -> replaceOrAdd(items, 5, it)
                                //插入到主播下面
                                else -> replaceOrAdd(items, 4, it)
                            }
                        }
                    }
                }
            }
            else -> {
                // Counts the first page as consumed and keeps the list for the size checks above.
                pager++
                items.clear()
                banners?.let { items.add(it) }
                items.add(getString(R.string.hot_anchors))
                val anchors = it as List<*>
                hotList = anchors
                items.addAll(anchors)
            }
        }
    }

    /**
     * Replaces the element at index only if it has exactly the same class as the new one;
     * otherwise it inserts there and shifts later elements down. After a fresh rebuild that slot
     * holds an anchor, so the group is inserted.
     */
    private fun <T : Any> replaceOrAdd(items: Items, index: Int, any: T) {
        items.apply {
            if (size - 1 >= index && get(index).javaClass == any.javaClass) {
                removeAt(index)
            }
            add(index, any)
        }
    }


    /**
     * Copying gives the diff separate old (adapter) and new lists, so later mutation of items
     * cannot alter the list being compared against.
     */
    private fun setItems(items: Items) {
        val newItems = Items(items)
        val oldList = adapter.items
        val diffCallback = object : SimpleDiffCallback(oldList, newItems) {
            // Banners never match, so they are always replaced. Titles always match. Anchors match
            // by mid, and groups match by isOfficial, so the activity and official groups are
            // tracked separately.
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                return when (oldItem) {
                    is Banners -> false
                    is String -> true
                    is AnchorBean -> oldItem.mid == (newItem as AnchorBean).mid
                    is HotRecommend -> oldItem.isOfficial == (newItem as HotRecommend).isOfficial
                    else -> false
                }
            }

            // Anchors are equal when their shown fields match and both rids agree on being
            // social-live. Groups are equal when they have the same row count and every new row is
            // among the old ones.
            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                return when (oldItem) {
                    is Banners -> false
                    is String -> true
                    is AnchorBean -> {
                        val target = newItem as AnchorBean
                        oldItem.headPic == target.headPic && oldItem.nickname == target.nickname
                                && oldItem.announcement == target.announcement && oldItem.onlineNum == target.onlineNum
                                && oldItem.isPk == target.isPk && oldItem.pkType == target.pkType
                                && Utils.isSocialLive(oldItem.rid) == Utils.isSocialLive(target.rid)
                    }
                    is HotRecommend -> {
                        val target = newItem as HotRecommend
                        val targetAnchors = target.anchors
                        val thisAnchors = oldItem.anchors
                        if (thisAnchors.size == targetAnchors.size && thisAnchors.containsAll(targetAnchors)) {
                            true
                        } else false
                    }
                    else -> false
                }
            }

        }
        adapter.applyDiff(newItems, diffCallback)
    }

    /**
     * Re-tapping the tab scrolls to the top and starts the same refresh as a pull-down.
     */
    override fun onTabClickAgain() {
        recyclerView.scrollToPosition(0)
        refreshLayout.autoRefresh()
    }


    /**
     * Disposed only at ON_DESTROY, so a reply can come after pause; isStop and the rid check
     * decide whether it still navigates. Two quick clicks on different rooms navigate only for the
     * second.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: OnJumpRoomBannerClickEvent) {
        jumpRid = event.rid
        isStop = false
        LiveRoomApi.getInstance().fetchRoomIsPlaying(event.rid)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<RoomIsPlayingBean>() {
                    override fun onNext(bean: RoomIsPlayingBean) {
                        if (!isStop && event.rid == jumpRid) {
                            if (bean.isPlaying) {
                                jump2LiveRoom(jumpRid, bean.socialType)
                            } else {
                                jump2OtherUserFragment(bean.mid)
                            }
                        }
                    }
                })
    }

    private fun jump2LiveRoom(rid: String, socialType: Int) {
        // Social-live rids open the social room with the reported socialType; any other rid opens
        // the regular live room.
        if (Utils.isSocialLive(rid)) {
            Navigator.openSocialRoomWithLive(attachedActivity, rid, socialType)
        } else {
            Navigator.openLiveRoomByRid(attachedActivity, rid)
        }
    }

    private fun jump2OtherUserFragment(mid: String) {
        OVOOtherActivity.start(attachedActivity, mid)
    }

    override fun onDestroy() {
        // Unregisters before the base class tears down, matching the registration in onCreate.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
