/*
 * Shows a two-column grid of anchors under a full-width banner row, loaded page by page through a
 * pull-to-refresh layout. Each refresh or load-more concatenates the banner request with one
 * anchor-page request. sortItems folds each emission into the shared items list and the pager
 * counter, and the observer's onSuccess hands that list to setItems, which diffs it into the
 * adapter. Banner clicks arrive as EventBus events. They check whether the room is playing, then
 * open either a live room or a user page. initMembers must run before initWidgets, because the
 * span lookup reads the adapter.
 */
package com.lormedex.feizao.home.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.theme.config.ThemeConfig
import com.lormedex.feizao.R
import com.lormedex.feizao.android.util.Navigator
import com.lormedex.feizao.common.AppSchedulers
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.common.observer.ApiObserver
import com.lormedex.feizao.common.http.ApiService
import com.lormedex.feizao.listener.GoHotClickListener
import com.lormedex.feizao.home.model.Banners
import com.lormedex.feizao.home.itembinder.BannerItemBinder
import com.lormedex.feizao.home.itembinder.RecommendItemBinder
import com.lormedex.feizao.home.itembinder.SocialThemeItemBinder
import com.lormedex.feizao.live.api.LiveRoomApi
import com.lormedex.feizao.live.model.event.OnJumpRoomBannerClickEvent
import com.lormedex.feizao.model.AnchorBean
import com.lormedex.feizao.model.RoomIsPlayingBean
import com.lormedex.feizao.onevone.activity.OVOOtherActivity
import com.lormedex.feizao.ui.widget.recyclerview.HomeItemDecoration
import com.lormedex.feizao.ui.widget.recyclerview.SimpleDiffCallback
import com.lormedex.feizao.ui.widget.recyclerview.applyDiff
import com.lormedex.feizao.util.dp
import com.gj.basemodule.base.BaseKotlinFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeSocialFunFragment : BaseKotlinFragment() {

    /**
     * Built once on first use and reused by every doConcat call. On error it only stops the
     * refresh spinner.
     */
    private val bannerObservable: Observable<Banners> by lazy {
        ApiService.getInstance().fetchBanners(2)
            .subscribeOn(AppSchedulers.io)
            .observeOn(AppSchedulers.ui)
            .doOnError {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            }
            .map { Banners(it) }
    }

    private lateinit var adapter: MultiTypeAdapter
    /**
     * Page index sent to getAnchors. It is reset to 0 on refresh and incremented once per anchor
     * page received in sortItems.
     */
    private var pager = 0
    private var listener: GoHotClickListener? = null
    /**
     * Last banner response that had at least one banner, or null. It is put back at position 0
     * only when a refresh rebuilds the list.
     */
    private var banners: Banners? = null
    /**
     * Together with isStop, this guards the asynchronous room check, so a stale or late result
     * cannot navigate.
     */
    private var jumpRid = ""
    private var isStop = false
    private lateinit var gridLayoutManager: GridLayoutManager
    /**
     * Accumulates every loaded page. sortItems changes it in place, and setItems copies it before
     * diffing.
     */
    private var items = Items()

    companion object {
        @JvmStatic
        fun newInstance(): HomeSocialFunFragment {
            return HomeSocialFunFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragmemnt_home_social_fun
    }

    override fun initMembers() {
        adapter = MultiTypeAdapter()
        adapter.register(Banners::class.java, BannerItemBinder()) //banner
        // When the theme type is 7, anchors use a different binder; the banner binder is the same
        // either way.
        if (7 == ThemeConfig.getInstance().themeType) {
            adapter.register(AnchorBean::class.java, SocialThemeItemBinder(attachedActivity))
        } else {
            adapter.register(AnchorBean::class.java, RecommendItemBinder(attachedActivity, 1, false))
        }
    }

    override fun initWidgets() {
        gridLayoutManager = GridLayoutManager(attachedActivity, 2)
        // Banner rows span both columns and anchors take one. For example, position 0 holding
        // Banners returns 2, and position 1 holding an AnchorBean returns 1.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val pool = adapter.typePool
                val b1 = pool.firstIndexOf(Banners::class.java) //type index
                val curType = adapter.getItemViewType(position) //当前类型
                if (curType == b1) {
                    return 2
                }
                return 1
            }
        }
        val decoration = HomeItemDecoration(gridLayoutManager, 7.dp)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).removeItemDecoration(decoration)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(decoration)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // With no item animator, diff updates appear without animation.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = null
    }

    override fun setEventsListeners() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        // Pull-down reloads from page 0, and pull-up fetches the next page with the current pager
        // value.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { loadList(true) }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener { loadList(false) }
    }

    override fun initData(bundle: Bundle?) {
        requireView().findViewById<ConstraintLayout>(R.id.pagerEmpty).visibility = View.GONE
        // autoRefresh fires the refresh listener, so the first load goes through loadList(true).
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    /**
     * Requests 20 anchors per page. After two successful pages pager is 2, so the next load-more
     * asks for page 2. The matching indicator is stopped on either a result or an error.
     */
    private fun loadList(isRefresh: Boolean) {
        if (isRefresh) pager = 0
        val obs = ApiService.getInstance().getAnchors(pager, 20, true)
            .subscribeOn(AppSchedulers.io)
            .observeOn(AppSchedulers.ui)
            .doOnNext {
                if (isRefresh) requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                else requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(0)
            }
            .doOnError {
                if (isRefresh) requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                else requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(0)
            }
        doConcat(obs, isRefresh)
    }

    /**
     * The copy keeps the adapter's list apart from the fragment's mutable items, so later appends
     * cannot change what the diff compares against.
     */
    private fun setItems(newItems: Items) {
        val items = Items(newItems)
        val calculator = object : SimpleDiffCallback(adapter.items, items) {
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                // Banners are never treated as the same item, so the banner row is always replaced
                // and rebound.
                if (oldItem is Banners) {
                    return false
                } else if (oldItem is AnchorBean) {
                    newItem as AnchorBean
                    // Anchors keep their identity by mid. Their contents count as unchanged only
                    // when all five displayed fields match.
                    return (oldItem as AnchorBean).mid == newItem.mid
                }
                return false
            }

            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                if (oldItem is Banners) {
                    return false
                } else if (oldItem is AnchorBean) {
                    newItem as AnchorBean
                    val old = oldItem as AnchorBean
                    return old.headPic == newItem.headPic &&
                            old.nickname == newItem.nickname &&
                            old.announcement == newItem.announcement &&
                            old.onlineNum == newItem.onlineNum &&
                            old.isSocialPk == newItem.isSocialPk
                }
                return false
            }
        }
        adapter.applyDiff(items, calculator)
    }

    fun setGoHotClickListener(listener: GoHotClickListener) {
        this.listener = listener
    }

    /**
     * A second tap on the tab jumps to the top and reloads the first page.
     */
    override fun onTabClickAgain() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        loadList(true)
    }

    private fun doConcat(listObservable: Observable<List<AnchorBean>>, isRefresh: Boolean) {
        // concat subscribes to the list request only after the banner request completes. This way
        // banners is already updated when sortItems rebuilds the list. A banner error ends the
        // chain before any anchors are fetched.
        Observable.concat(bannerObservable, listObservable)
            .observeOn(AppSchedulers.ui)
            .doOnError {
                // On refresh the list's own handlers already finish the spinner, so only the
                // load-more indicator is stopped here.
                if (!isRefresh) requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(0)
            }
            .doOnNext {
                sortItems(it, isRefresh)
            }
            .`as`(AutoDispose.autoDisposable<Any>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_PAUSE)))
            .subscribe(object : ApiObserver<Any>() {
                override fun onSuccess(t: Any) {
                    setItems(items)
                }
            })
    }

    /**
     * A Banners emission only updates the banners field. A list emission increments pager, and on
     * refresh it clears items and puts banners first, then appends the anchors. For example, a
     * refresh with banners and 20 anchors gives 21 items and pager 1.
     */
    private fun sortItems(t: Any?, isRefresh: Boolean) {
        if (t is Banners) {
            banners = if (t.banners.size <= 0) null else t
        } else {
            pager++
            if (isRefresh) {
                items.clear()
                banners?.let { items.add(it) }
            }
            val anchors = t as List<*>
            items.addAll(anchors)
            // The empty view appears only when there are no banners and no anchors at all. A
            // load-more that returns nothing leaves the earlier items and hides the empty view.
            if (items.isEmpty()) {
                requireView().findViewById<ConstraintLayout>(R.id.pagerEmpty).visibility = View.VISIBLE

                requireView().findViewById<TextView>(R.id.tvGo2Hot).visibility = View.GONE //空界面的引导条去除
                // Under theme type 7 the empty state shows the image and hides the message text.
                if (7 == ThemeConfig.getInstance().themeType) {
                    requireView().findViewById<ImageView>(R.id.ivEmpty).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.live_empty_msg).visibility = View.GONE
                }
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.pagerEmpty).visibility = View.GONE
            }
        }
    }

    /**
     * Records the clicked room and clears isStop before asking whether that room is playing. The
     * request is disposed at ON_DESTROY.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: OnJumpRoomBannerClickEvent) {
        jumpRid = event.rid
        isStop = false
        LiveRoomApi.getInstance().fetchRoomIsPlaying(event.rid).`as`(AutoDispose.autoDisposable<RoomIsPlayingBean>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(object : ApiObserver<RoomIsPlayingBean>() {
            override fun onSuccess(bean: RoomIsPlayingBean) {
                // Acts only if the fragment has not stopped since the click and no newer click has
                // replaced jumpRid.
                if (!isStop && event.rid == jumpRid) {
                    if (bean.isPlaying) {
                        jump2LiveRoom(jumpRid, bean.socialType)
                    } else {
                        // When the room is not playing, the user page of the returned mid opens
                        // instead.
                        jump2OtherUserFragment(bean.mid)
                    }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering in onCreate and unregistering in onDestroy keeps the fragment subscribed
        // across view recreation.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onStop() {
        super.onStop()
        // Results that arrive after the fragment stops are ignored by the check in
        // onEventMainThread.
        isStop = true
    }

    private fun jump2LiveRoom(rid: String, socialType: Int) {
        // Utils.isSocialLive decides whether the room opens as a social room with its socialType
        // or as a plain live room.
        if (Utils.isSocialLive(rid)) {
            Navigator.openSocialRoomWithLive(attachedActivity, rid, socialType)
        } else {
            Navigator.openLiveRoomByRid(attachedActivity, rid)
        }
    }

    private fun jump2OtherUserFragment(mid: String) {
        OVOOtherActivity.start(attachedActivity, mid)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
