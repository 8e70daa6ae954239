/*
 * Shows a user's followers as a scrolling list that is fetched one page at a time. initData reads
 * the user id and the owner flag from the launching intent, and the loading layout's start
 * callback triggers the first refresh. After that, both pull-to-refresh and load-more go through
 * getFollowers. getFollowers asks UserApiService for the page numbered by pager, then either
 * replaces or extends items and hands the list to the MultiTypeAdapter, where FollowerViewBinder
 * renders each UserBean. The subscription is disposed when the activity reaches ON_DESTROY.
 */
package com.lormedex.feizao.user.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.lormedex.feizao.R
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.common.observer.ApiObserver
import com.lormedex.feizao.user.api.UserApiService
import com.lormedex.feizao.user.itembinder.FollowerViewBinder
import com.lormedex.feizao.user.model.UserBean
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_followers.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.AndroidUtils

class FollowersActivity : BaseFragmentActivity() {
    private var userId: String? = null
    /**
     * Number of the next page to request; it starts at 0 and grows by one after each successful
     * response.
     */
    private var pager = 0
    private lateinit var adapter: MultiTypeAdapter
    /**
     * Null until the first page arrives; each success assigns a new Items instance instead of
     * mutating the one the adapter already holds.
     */
    private var items: Items? = null

    private lateinit var repository: UserApiService
    private var isOwner = false
    override fun getLayoutId(): Int {
        return R.layout.activity_followers
    }

    override fun initViews() {
        adapter = MultiTypeAdapter()
        adapter.register(UserBean::class.java, FollowerViewBinder(this))
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout) {
                getFollowers(true)
            }

        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(layout: RefreshLayout) {
                getFollowers(false)
            }

        })
    }

    private fun getFollowers(isRefresh: Boolean) {
        // A refresh restarts from page 0, so a pager advanced by earlier load-more calls is
        // discarded.
        if (isRefresh) pager = 0
        repository.loadOtherUserList(pager, userId)
                .doOnError(Consumer {
                    // status 2: load failed, only when nothing is shown yet
                    if (items == null || items!!.isEmpty()) loadingPager.setStatus(2)
                    // Stops whichever indicator this call started, so the layout does not keep
                    // spinning after a failure.
                    if (isRefresh) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadMore()
                    }
                })
                .`as`(AutoDispose.autoDisposable<List<UserBean>>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<List<UserBean>>() {
                    override fun onNext(t: List<UserBean>) {
                        // A refresh, or a load-more before any page has succeeded, starts a fresh
                        // list; otherwise the old entries are copied so the new page appends to
                        // them. The pager == 0 check keeps items!! from running while items is
                        // still null.
                        items = if (isRefresh || pager == 0) Items() else Items(items!!)
                        // Example: a refresh loads page 0 and leaves pager at 1; the next
                        // load-more requests page 1 and leaves pager at 2.
                        pager++
                        items!!.addAll(t)
                        setItems(items!!)
                        if (isRefresh) {
                            // status 1: empty, status 3: content loaded
                            loadingPager.setStatus(if (items!!.size == 0) 1 else 3)
                            // The empty text depends on whether the viewer owns the profile,
                            // matching the title chosen in initData.
                            if (items!!.size == 0) tvEmpty.text = AndroidUtils.getString(if (isOwner) R.string.user_no_followers else R.string.others_no_followers)
                            refreshLayout.finishRefresh()
                        } else {
                            refreshLayout.finishLoadMore(0)
                        }
                    }
                })
    }

    override fun initListeners() {
        rlBack.setOnClickListener { finish() }
    }

    fun setItems(items: Items) {
        adapter.setItems(items)
        // Rebinds the whole list on every page, since the adapter receives a new list object each
        // time.
        adapter.notifyDataSetChanged()
    }

    override fun initData(savedInstanceState: Bundle?) {
        repository = UserApiService.getInstance()
        // These keys must match the ones written by actionStart; userId stays null if the extra is
        // absent.
        userId = intent.getStringExtra("user_id")
        isOwner = intent.getBooleanExtra("is_owner", false)
        tvTitle.text = if (isOwner) getString(R.string.person_me_fans) else getString(R.string.person_ta_fans)
        loadingPager.setOnLoadDataListener(object : SuperLoadingLayout.OnStartLoadDataListener {
            override fun onStartLoadData() {
                getFollowers(true)
            }

        })
    }

    companion object {
        @JvmStatic
        fun actionStart(context: Activity, userId: String, isOwner: Boolean, requestCode: Int) {
            // Started for a result, so the calling activity gets onActivityResult with requestCode
            // when this screen finishes.
            val intent = Intent(context, FollowersActivity::class.java)
            intent.putExtra("user_id", userId)
            intent.putExtra("is_owner", isOwner)
            context.startActivityForResult(intent, requestCode)
        }

    }
}
