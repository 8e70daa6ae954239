/*
 * Shows a paged list of followed anchors inside a pull-to-refresh layout, with a loading layout
 * covering the first load and the empty result. The list layout, item binder, spacing and
 * empty-view styling all branch on ThemeConfig's theme type, which is read fresh each time it is
 * needed. Pull-to-refresh, the loading layout's load callback and tab selection all reach
 * getFollowingAnchors(true), which resets the page counter; load-more calls it with false to fetch
 * the next page. Each successful response builds a new Items list, stores it in items and passes
 * it to setItems, which diffs it against the adapter's current list. Failures go to resetUIState,
 * which only changes the loading layout when nothing has been shown yet.
 */
package com.lormedex.feizao.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.theme.config.ThemeConfig
import com.lormedex.feizao.R
import com.lormedex.feizao.common.AppSchedulers
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.common.observer.ApiObserver
import com.lormedex.feizao.common.http.ApiService
import com.lormedex.feizao.listener.GoHotClickListener
import com.lormedex.feizao.home.itembinder.AnchorViewBinder
import com.lormedex.feizao.home.itembinder.AnchorViewBinderTheme8
import com.lormedex.feizao.model.AnchorBean
import com.lormedex.feizao.ui.widget.recyclerview.applyDiff
import com.lormedex.feizao.ui.widget.recyclerview.GridItemDecoration
import com.lormedex.feizao.ui.widget.recyclerview.SimpleDiffCallback
import com.lormedex.feizao.ui.widget.recyclerview.VerticalItemSpaceDecoration
import com.lormedex.feizao.util.dp
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.AndroidUtils

/**
 * 关注的主播的直播间列表
 */
class FollowingAnchorsFragment : BaseKotlinFragment() {

    /**
     * Created in initMembers, which must run before initWidgets attaches it to the RecyclerView.
     */
    private lateinit var adapter: MultiTypeAdapter
    /**
     * Last list handed to the adapter, and null until the first successful response. Each success
     * replaces it with a new Items object instead of adding to it in place.
     */
    private var items: Items? = null
    /**
     * Page index sent with the next request. It is reset to 0 by a refresh and increased only
     * after a success, so pager above 0 implies items is non-null. Example: a refresh asks for
     * page 0 and leaves pager at 1; the next load-more asks for page 1 and leaves it at 2.
     */
    private var pager = 0

    /**
     * Set by setGoHotClickListener; while it is null, taps on the empty-state button do nothing.
     */
    private var listener: GoHotClickListener? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_following_anchors
    }

    override fun initMembers() {
        adapter = MultiTypeAdapter()
        // Only AnchorBean is registered, so every list entry must be an AnchorBean, which the
        // casts in setItems rely on.
        if (8 == ThemeConfig.getInstance().themeType) {
            adapter.register(AnchorBean::class.java, AnchorViewBinderTheme8(attachedActivity, 3))
        } else {
            adapter.register(AnchorBean::class.java, AnchorViewBinder(attachedActivity, 3))
        }
    }

    override fun initWidgets() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .adapter = adapter
        // Theme 8 gets a two-column grid with 9dp spacing and a white root; every other theme gets
        // a single column with 10dp between rows.
        if (8 == ThemeConfig.getInstance().themeType) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView)
                .layoutManager = GridLayoutManager(attachedActivity, 2)
            // With no animator, diff updates from setItems redraw rows without the default change
            // animations.
            requireView().findViewById<RecyclerView>(R.id.recyclerView)
                .itemAnimator = null
            requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
                GridItemDecoration(
                    2, 9.dp, 9.dp, true
                )
            )
            requireView().findViewById<LinearLayout>(R.id.root_view)
                .setBackgroundResource(R.color.a_bg_color_ffffff)
        } else {
            requireView().findViewById<RecyclerView>(R.id.recyclerView)
                .layoutManager = LinearLayoutManager(attachedActivity)
            requireView().findViewById<RecyclerView>(R.id.recyclerView)
                .itemAnimator = null
            requireView().findViewById<RecyclerView>(R.id.recyclerView)
                .addItemDecoration(VerticalItemSpaceDecoration(AndroidUtils.dpToPx(10)))
        }
        // Themes 3 and 7 hide the top bar above the list.
        if (ThemeConfig.getInstance()
                .themeType == 3 || ThemeConfig.getInstance().themeType == 7
        ) {
            requireView().findViewById<RelativeLayout>(R.id.live_focus_top).visibility = View.GONE
        }
        if (8 == ThemeConfig.getInstance().themeType) {
            requireView().findViewById<SuperLoadingLayout>(R.id.loadingPager)
                .setBackgroundColor(resources.getColor(R.color.a_bg_color_ffffff))
        }
    }

    override fun setEventsListeners() {
        // Refresh always restarts from page 0, while load-more appends the next page to what is
        // already shown.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableRefresh(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    getFollowingAnchors(true)
                }
            })

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    getFollowingAnchors(false)
                }
            })
    }

    override fun initData(bundle: Bundle?) {
        // The first fetch is started from the loading layout's callback rather than directly here.
        requireView().findViewById<SuperLoadingLayout>(R.id.loadingPager)
            .setOnLoadDataListener(object : SuperLoadingLayout.OnStartLoadDataListener {
                override fun onStartLoadData() {
                    getFollowingAnchors(true)
                }
            })
    }

    override fun onTabSelected() {
        // A loading layout in state 1, the state a refresh sets for an empty list, is put back to
        // state 0 before refreshing. The ?. calls skip every step when the fragment has no view.
        view?.findViewById<SuperLoadingLayout>(R.id.loadingPager)?.takeIf { it.currentState == 1 }
            ?.run { setStatus(0) }
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(0)
        // autoRefresh fires the refresh listener, so this ends in getFollowingAnchors(true).
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
    }

    private fun getFollowingAnchors(isRefresh: Boolean) {
        if (isRefresh) {
            pager = 0
        }
        // Requests 10 anchors for the current pager. Work runs on the io scheduler and results
        // return on the ui scheduler, and the subscription is disposed at ON_PAUSE, so a response
        // arriving after a pause is never handled.
        ApiService.getInstance().getAnchors(pager, null, 10, 0)
            .subscribeOn(AppSchedulers.io)
            .observeOn(AppSchedulers.ui)
            .doOnError {
                // doOnError sits after observeOn, so it runs on the ui scheduler before the
                // observer sees the error and can touch views.
                resetUIState(isRefresh)
            }
            .`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(
                        this,
                        Lifecycle.Event.ON_PAUSE
                    )
                )
            )
            .subscribe(object : ApiObserver<List<AnchorBean>>() {
                override fun onSuccess(t: List<AnchorBean>) {
                    // A refresh, or any response while pager is still 0, starts a fresh list;
                    // otherwise the current items are copied and the page is appended. Copying
                    // leaves the previous list as it was for the diff.
                    val newItems =
                        if (isRefresh || pager == 0) {
                            Items()
                        } else {
                            Items(this@FollowingAnchorsFragment.items!!)
                        }
                    newItems.addAll(t)
                    // Advanced only on success, so a failed load-more asks for the same page again
                    // next time.
                    pager++
                    this@FollowingAnchorsFragment.items = newItems
                    setItems(this@FollowingAnchorsFragment.items!!)
                    if (isRefresh) {
                        // Only a refresh updates the loading layout: state 3 when the list has
                        // entries, state 1 when it is empty. Load-more never changes it.
                        requireView().findViewById<SuperLoadingLayout>(R.id.loadingPager).setStatus(
                            if (this@FollowingAnchorsFragment.items!!.size != 0)
                                3
                            else
                                1
                        )
                        // On an empty refresh the button gets its label and a fresh click listener
                        // that forwards to listener, replacing any set by an earlier empty
                        // refresh.
                        if (this@FollowingAnchorsFragment.items!!.size == 0) {
                            requireView().findViewById<TextView>(R.id.tvGo2Hot).setText(R.string.anchor_btn_live_new7)
                            requireView().findViewById<TextView>(R.id.tvGo2Hot)
                                .setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        listener?.onGoHotClick()
                                    }
                                })
                            // Theme 8 shows the empty image instead of the message, with the
                            // common button background and white text; other themes use the other
                            // background with dark text, and theme 7 also swaps the message for
                            // the image.
                            if (8 == ThemeConfig.getInstance().themeType) {
                                requireView().findViewById<ImageView>(R.id.ivEmpty)
                                    .setVisibility(View.VISIBLE)
                                requireView().findViewById<TextView>(R.id.live_empty_msg).visibility =
                                    View.GONE
                                requireView().findViewById<TextView>(R.id.tvGo2Hot)
                                    .setBackgroundResource(R.drawable.btn_common_bg_selector)
                                requireView().findViewById<TextView>(R.id.tvGo2Hot)
                                    .setTextColor(
                                        ContextCompat.getColor(
                                            AndroidUtils.getContext(),
                                            R.color.a_text_color_ffffff
                                        )
                                    )
                            } else {
                                requireView().findViewById<TextView>(R.id.tvGo2Hot)
                                    .setBackgroundResource(R.drawable.bg_btn_live_new_selector)
                                requireView().findViewById<TextView>(R.id.tvGo2Hot)
                                    .setTextColor(
                                        ContextCompat.getColor(
                                            AndroidUtils.getContext(),
                                            R.color.a_text_color_333333
                                        )
                                    )
                                if (7 == ThemeConfig.getInstance().themeType) {
                                    requireView().findViewById<ImageView>(R.id.ivEmpty)
                                        .setVisibility(View.VISIBLE)
                                    requireView().findViewById<TextView>(R.id.live_empty_msg).visibility =
                                        View.GONE
                                }
                            }
                        }

                        // The indicator that is closed matches the call that started the request;
                        // load-more is closed with a zero delay.
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(0)
                    }
                }
            })
    }

    /**
     * An error with no items at all, or only an empty list, switches the loading layout to state 2;
     * a non-empty list keeps what is shown.
     */
    private fun resetUIState(isRefresh: Boolean) {
        // Example: a load-more that fails after two full pages leaves 20 rows on screen and only
        // closes the load-more indicator.
        if (items != null) {
            if (items!!.isEmpty()) {
                requireView().findViewById<SuperLoadingLayout>(R.id.loadingPager)
                    .setStatus(2)
            }
        } else {
            requireView().findViewById<SuperLoadingLayout>(R.id.loadingPager)
                .setStatus(2)
        }
        if (isRefresh) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }
    }

    /**
     * Uses requireView, so it must only be called once the fragment's view exists.
     */
    override fun onTabClickAgain() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    private fun setItems(newItems: Items) {
        // Compares the adapter's current list with newItems; both hold only AnchorBean, so the
        // casts hold.
        val callback = object : SimpleDiffCallback(adapter.items, newItems) {
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                // Rows are matched by mid, so two entries with the same mid count as the same
                // anchor.
                return (oldItem as AnchorBean).mid == (newItem as AnchorBean).mid
            }

            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                val o = oldItem as AnchorBean
                val n = newItem as AnchorBean
                // A row is rebound only when one of these shown fields changes, or when rid moves
                // between social and non-social as judged by Utils.isSocialLive; changes to other
                // fields do not rebind it.
                return o.headPic == n.headPic && o.nickname == n.nickname && o.announcement == n.announcement && o.onlineNum == n.onlineNum
                        && o.isPk == n.isPk && o.pkType == n.pkType && o.isSocialPk == n.isSocialPk
                        && Utils.isSocialLive(o.rid) == Utils.isSocialLive(n.rid)
            }
        }
        adapter.applyDiff(newItems, callback)
    }

    /**
     * Stores the callback used by the empty-state button; calling it again replaces the previous
     * listener.
     */
    fun setGoHotClickListener(listener: GoHotClickListener) {
        this.listener = listener
    }

}
