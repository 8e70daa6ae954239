/*
 * Shows anchors in a two-column grid, loaded page by page through pull-to-refresh and load-more,
 * and reacts to room banner click events by checking whether the room is live before navigating.
 * initMembers builds the list and adapter, initWidgets sets up the grid, and setEventsListeners
 * routes both gestures into loadList; initData then calls autoRefresh, which fetches the first
 * page. The pager and items fields persist between loads, so refresh resets them and load-more
 * extends them. The jumpRid and isStop fields keep late room responses from navigating after the
 * fragment stops or after a newer click.
 */
package com.lormedex.feizao.home.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import com.lormedex.feizao.R
import com.lormedex.feizao.android.util.Navigator
import com.lormedex.feizao.common.AppSchedulers
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.common.observer.ApiObserver
import com.lormedex.feizao.common.http.ApiService
import com.lormedex.feizao.listener.GoHotClickListener
import com.lormedex.feizao.home.itembinder.HomeSocialGameViewBinder
import com.lormedex.feizao.live.api.LiveRoomApi
import com.lormedex.feizao.live.model.event.OnJumpRoomBannerClickEvent
import com.lormedex.feizao.model.AnchorBean
import com.lormedex.feizao.model.RoomIsPlayingBean
import com.lormedex.feizao.ui.widget.recyclerview.applyDiff
import com.lormedex.feizao.ui.widget.recyclerview.GridItemDecoration
import com.lormedex.feizao.ui.widget.recyclerview.SimpleDiffCallback
import com.lormedex.feizao.util.getDp
import com.gj.basemodule.base.BaseKotlinFragment
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.functions.Consumer
import kotlin.jvm.JvmStatic
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.synthetic.main.fragmemnt_home_social_fun.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class HomeSocialGameFragment : BaseKotlinFragment() {

    /**
     * Holds every page loaded since the last refresh, and only a refresh clears it; the adapter
     * receives a copy of it.
     */
    private lateinit var items: Items
    private lateinit var adapter: MultiTypeAdapter

    /**
     * Index of the next page to request: a refresh resets it to 0 and each successful response
     * adds one, so refresh asks for page 0 and leaves 1, then load-more asks for page 1 and leaves
     * 2.
     */
    private var pager: Int = 0
    private var listener: GoHotClickListener? = null

    companion object {
        @JvmStatic
        fun newInstance(): HomeSocialGameFragment {
            return HomeSocialGameFragment()
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.fragmemnt_home_social_fun
    }

    override fun initMembers() {
        items = Items()
        adapter = MultiTypeAdapter()
        // Only AnchorBean items are rendered, and the diff callback in setItems casts every item
        // to that type.
        adapter.register(AnchorBean::class.java,HomeSocialGameViewBinder(1))
    }

    override fun initWidgets() {
        recyclerView.layoutManager = GridLayoutManager(attachedActivity,2)
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = null

        // The span count of 2 has to match the two columns of the GridLayoutManager above.
        val pLayoutDecoration = GridItemDecoration(2, getDp(7), true)
        recyclerView.addItemDecoration(pLayoutDecoration)
    }

    override fun setEventsListeners() {
        refreshLayout.setEnableLoadMore(true)

        refreshLayout.setOnRefreshListener(object :OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout) {
                loadList(true)
            }
        })
        refreshLayout.setOnLoadMoreListener(object :OnLoadMoreListener {
            override fun onLoadMore(layout: RefreshLayout) {
                loadList(false)
            }
        })
    }

    override fun initData(bundle: Bundle?) {
        // autoRefresh fires the refresh listener, so the first page comes in through
        // loadList(true).
        refreshLayout.autoRefresh()

        // The empty view stays hidden until a refresh returns an empty page.
        pagerEmpty.visibility = View.GONE
    }

    private fun loadList(isRefresh: Boolean) {
        if (isRefresh) {
            pager = 0
        }
        // Requests 20 anchors per page, starting at the current pager value.
        ApiService.getInstance().getAnchors(pager,20,false)
            .subscribeOn(AppSchedulers.io)
            .observeOn(AppSchedulers.ui)
            .doOnNext(object : Consumer<List<AnchorBean>>{
                // Ends the spinner for whichever gesture started this load before the observer's
                // onSuccess runs.
                override fun accept(list: List<AnchorBean>) {
                    if (isRefresh) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadMore(0)
                    }
                }
            })
            .doOnError(object :Consumer<Throwable>{
                // On failure the spinner still stops, and pager is unchanged, so the next
                // load-more asks for the same page again.
                override fun accept(e: Throwable?) {
                    if (isRefresh) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadMore(0)
                    }
                }
            })
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                this@HomeSocialGameFragment,
                Lifecycle.Event.ON_PAUSE)))
            .subscribe(object :ApiObserver<List<AnchorBean>>(){
                override fun onSuccess(t: List<AnchorBean>) {
                    // Increments even when the page is empty, so a later load-more asks for the
                    // page after it.
                    pager++
                    if (isRefresh) {
                        items.clear()
                        // An empty refresh shows the empty view and hides tvGo2Hot.
                        if (t.isEmpty()) {
                            pagerEmpty.visibility = View.VISIBLE
                            tvGo2Hot.visibility = View.GONE
                        } else {
                            pagerEmpty.visibility = View.GONE
                        }
                    }
                    // New anchors are appended to the accumulated list, and the whole list is then
                    // diffed against what the adapter shows.
                    items.addAll(t)
                    setItems(items)
                }
            })
    }

    private fun setItems(newItems: List<*>) {
        // copy so the adapter never shares the list that is changed on later loads
        val newList = Items(newItems)
        val oldItems = adapter.items
        val diffCallback = object : SimpleDiffCallback(oldItems, newList) {
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                // Rows are matched by mid, so an anchor that keeps its mid is updated in place
                // rather than removed and inserted.
                return (oldItem as AnchorBean).mid == (newItem as AnchorBean).mid
            }
            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                // Only these five fields decide whether a matched row is redrawn, so a change in
                // any other field leaves the row as it was.
                return  (newItem as AnchorBean).headPic == (oldItem as AnchorBean).headPic
                            &&  newItem!!.nickname ==  oldItem!!.nickname
                            &&  newItem!!.announcement ==  oldItem!!.announcement
                            &&  newItem!!.mNum ==  oldItem!!.mNum
                            &&  newItem!!.isSocialPk ==  oldItem!!.isSocialPk
            }
        }
        adapter.applyDiff(newList, diffCallback)
    }

    fun setGoHotClickListener(listener: GoHotClickListener) {
        this.listener = listener
    }

    /**
     * Jumps to the top and reloads page 0 without the pull animation.
     */
    override fun onTabClickAgain() {
        recyclerView.scrollToPosition(0)
        loadList(true)
    }

    /**
     * Room id of the most recent banner click; a response is acted on only if it still matches
     * this id.
     */
    private var jumpRid: String = ""
    private var isStop: Boolean = false

    override fun onStop() {
        super.onStop()
        // Set here so that room lookups finishing after the fragment stops do not open a screen.
        isStop = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEventMainThread(event:OnJumpRoomBannerClickEvent){
        jumpRid = event.rid
        isStop = false
        //根据Rid请求信息
        LiveRoomApi.getInstance().fetchRoomIsPlaying(event.rid)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                this@HomeSocialGameFragment,
                Lifecycle.Event.ON_DESTROY)))
            .subscribe(object :ApiObserver<RoomIsPlayingBean>(){
                override fun onSuccess(bean: RoomIsPlayingBean) {
                    // Drops a stale response: if room A is clicked and then room B, A's reply
                    // finds jumpRid set to B and is ignored.
                    if (!isStop && event.rid == jumpRid) {
                        if (bean.isPlaying) {
                            jump2LiveRoom(jumpRid,bean.socialType)
                        } else {
                            jump2OtherUserFragment(bean.mid)
                        }
                    }
                }
            })
    }

    private fun jump2LiveRoom(rid: String, socialType: Int) {
        // Utils.isSocialLive picks the social room opener, which also takes socialType, or else
        // the plain live room opener.
        if (Utils.isSocialLive(rid)) {
            Navigator.openSocialRoomWithLive(attachedActivity, rid, socialType)
        } else {
            Navigator.openLiveRoomByRid(attachedActivity, rid)
        }
    }

    private fun jump2OtherUserFragment(mid: String) {
        // A room that is not playing opens the page for the mid returned in the response.
        Navigator.openOvoRoom(attachedActivity, mid,-1)
    }
}
