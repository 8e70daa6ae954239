/*
 * Shows a paged two-column grid of anchors from ApiService, with pull-to-refresh and load-more
 * both routed through loadList, which tracks the next page in pager and builds up the rows in
 * items before diffing them into the adapter. initData starts the first refresh, and
 * onTabClickAgain scrolls to the top and refreshes again. A main-thread handler for banner-click
 * events asks LiveRoomApi whether the room is playing, then opens either the live room or the
 * user's room. It skips this if the fragment has stopped or a newer click has replaced the room
 * id.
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
import com.lormedex.feizao.common.http.ApiService
import com.lormedex.feizao.common.observer.ApiObserver
import com.lormedex.feizao.home.itembinder.HomeSocialGameViewBinder
import com.lormedex.feizao.listener.GoHotClickListener
import com.lormedex.feizao.live.api.LiveRoomApi
import com.lormedex.feizao.live.model.event.OnJumpRoomBannerClickEvent
import com.lormedex.feizao.model.AnchorBean
import com.lormedex.feizao.model.RoomIsPlayingBean
import com.lormedex.feizao.ui.widget.recyclerview.GridItemDecoration
import com.lormedex.feizao.ui.widget.recyclerview.SimpleDiffCallback
import com.lormedex.feizao.ui.widget.recyclerview.applyDiff
import com.lormedex.feizao.util.getDp
import com.gj.basemodule.base.BaseKotlinFragment
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.synthetic.main.fragmemnt_home_social_fun_theme_8.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class HomeSocialGameFragmentTheme8 : BaseKotlinFragment() {

    private var listener: GoHotClickListener? = null

    companion object {
        @JvmStatic
        fun newInstance(): HomeSocialGameFragmentTheme8 {
            return HomeSocialGameFragmentTheme8()
        }
    }

    private lateinit var adapter: MultiTypeAdapter
    private lateinit var items: Items

    /**
     * Zero-based index of the next page to request: reset to 0 on refresh and incremented after
     * each successful response, so after a refresh and one load-more it is 2.
     */
    private var pager = 0
    /**
     * Set in onStop and cleared when a banner event arrives; checked before navigating so a late
     * response cannot open a screen after the fragment has stopped.
     */
    private var isStop = false
    /**
     * Room id of the latest banner click; each response compares its own event's rid against this
     * so only the most recent click navigates.
     */
    private var jumpRid: String = ""

    override fun getLayoutId(): Int {
        return R.layout.fragmemnt_home_social_fun_theme_8
    }

    override fun initMembers() {
        items = Items()
        adapter = MultiTypeAdapter()
        // Every row is an AnchorBean, which the casts in setItems' diff callback depend on.
        adapter.register(AnchorBean::class.java, HomeSocialGameViewBinder(1))
    }

    override fun initWidgets() {
        // The span count of 2 matches the 2 columns given to GridItemDecoration below.
        recyclerView.layoutManager = GridLayoutManager(attachedActivity, 2)
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = null
        val decoration = GridItemDecoration(2, getDp(9), true)
        recyclerView.addItemDecoration(decoration)
    }


    override fun setEventsListeners() {
        refreshLayout.setEnableRefresh(true)
        //刷新
        refreshLayout.setOnRefreshListener {
            loadList(true)
        }
        //加载更多
        refreshLayout.setOnLoadMoreListener {
            loadList(false)
        }
    }

    override fun initData(bundle: Bundle?) {
        // autoRefresh fires the refresh listener, so the first page also loads through
        // loadList(true).
        refreshLayout.autoRefresh()
        pagerEmpty.visibility = View.GONE
    }


    private fun loadList(isRefresh: Boolean) {
        if (isRefresh) {
            pager = 0
        }
        // Requests page pager with 20 rows per page.
        ApiService.getInstance().getAnchors(pager, 20, false)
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
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_PAUSE)))
            .subscribe(object : ApiObserver<List<AnchorBean>>() {
                override fun onNext(t: List<AnchorBean>) {
                    // The page advances even when the returned page is empty.
                    pager++
                    if (isRefresh) {
                        // A refresh replaces the list and shows pagerEmpty only when the first
                        // page is empty; a load-more appends and leaves the empty view as it was.
                        items.clear()
                        if (t.isEmpty()) {
                            pagerEmpty.visibility = View.VISIBLE
                        } else {
                            pagerEmpty.visibility = View.GONE
                        }
                    }
                    items.addAll(t)
                    setItems(items)
                }
            })
    }

    private fun setItems(newItems: List<*>) {
        // The copy gives the diff a separate new list, so later changes to items do not alter the
        // list handed to the adapter.
        val tempList = Items(newItems)
        adapter.applyDiff(tempList, object : SimpleDiffCallback(adapter.items, tempList) {
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                // Two rows are the same anchor when mid matches; contents are compared only on the
                // five fields below, so a change elsewhere will not rebind the row.
                return (oldItem as AnchorBean).mid == (newItem as AnchorBean).mid
            }

            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                val oldBean = oldItem as AnchorBean
                val newBean = newItem as AnchorBean
                return oldBean.headPic == newBean.headPic && oldBean.nickname == newBean.nickname && oldBean.announcement == newBean.announcement && oldBean.mNum == newBean.mNum && oldBean.isSocialPk == newBean.isSocialPk
            }
        })
    }

    fun setGoHotClickListener(listener: GoHotClickListener) {
        this.listener = listener
    }


    override fun onTabClickAgain() {
        recyclerView.scrollToPosition(0)
        refreshLayout.autoRefresh()
    }

    override fun onStop() {
        super.onStop()
        isStop = true
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: OnJumpRoomBannerClickEvent) {
        // The id is recorded before the request, so if room A is clicked and then room B, A's
        // response sees jumpRid equal to B and is ignored.
        jumpRid = event.rid
        isStop = false
        // Unlike the list request, this one is kept until ON_DESTROY, so it survives a pause;
        // isStop is what blocks navigation after the fragment stops.
        LiveRoomApi.getInstance().fetchRoomIsPlaying(jumpRid).`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(object : ApiObserver<RoomIsPlayingBean>() {
            override fun onNext(bean: RoomIsPlayingBean) {
                //已停止或已切换到下一个 rid 时取消跳转
                if (!isStop && event.rid == jumpRid) {
                    // A playing room opens as a live room with its socialType; otherwise the
                    // user's room is opened by the returned mid.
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
        // Utils.isSocialLive chooses between the social-room opener and the plain live-room opener
        // for this rid.
        if (Utils.isSocialLive(rid)) {
            Navigator.openSocialRoomWithLive(attachedActivity, rid, socialType)
        } else {
            Navigator.openLiveRoomByRid(attachedActivity, rid)
        }
    }

    private fun jump2OtherUserFragment(mid: String) {
        Navigator.openOvoRoom(attachedActivity, mid, -1)
    }

}
