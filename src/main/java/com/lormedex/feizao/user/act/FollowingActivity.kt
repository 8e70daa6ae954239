/*
 * Shows a paged list of the users a given user follows, fetched from UserApiService and drawn
 * through a MultiTypeAdapter with FollowerViewBinder. Pull-to-refresh and the loading pager's load
 * callback both reload from page zero, while load-more fetches the next page and appends it. The
 * pager and items fields carry paging state between calls, and each request is disposed when the
 * activity reaches ON_DESTROY.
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
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.synthetic.main.activity_following.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.AndroidUtils

class FollowingActivity: BaseFragmentActivity() {
    companion object {
        @JvmStatic
        fun actionStart(context: Activity, userId: String, isOwner: Boolean, requestCode: Int) {
            Intent(context, FollowingActivity::class.java).apply {
                putExtra("user_id", userId)
                putExtra("is_owner", isOwner)
            }.let {
                context.startActivityForResult(it, requestCode)
            }

        }
    }

    private lateinit var adapter: MultiTypeAdapter
    private lateinit var userId: String
    private var isOwner: Boolean = false
    /**
     * Counts the pages loaded so far and is sent as the next page index; only a successful
     * response increments it.
     */
    private var pager: Int = 0
    /**
     * Stays null until the first success, so doOnError treats null the same as an empty list.
     */
    private var items: Items? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_following
    }

    override fun initViews() {
        adapter = MultiTypeAdapter().also {
            it.register(UserBean::class.java, FollowerViewBinder(this))
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setOnRefreshListener {
            getFollowing(true)
        }
        refreshLayout.setOnLoadMoreListener {
            getFollowing(false)
        }
    }

    private fun getFollowing(isRefresh: Boolean) {
        // A refresh restarts at page 0, and userId must already be set by initData.
        if (isRefresh) pager = 0
        UserApiService.getInstance().loadUserList(pager, userId)
                .doOnError { _ ->
                    // error page only when nothing is shown yet
                    if (items?.isEmpty() ?: true) {
                        loadingPager.setStatus(2)
                    }
                    // Ends whichever indicator started this request, so a failure does not leave a
                    // spinner running.
                    if (isRefresh) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore()
                }
                .`as`(AutoDispose.autoDisposable<List<UserBean>>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<List<UserBean>>() {
                    override fun onSuccess(t: List<UserBean>) {
                        // After two pages, pager is 2, so load-more copies the shown items,
                        // appends the third page and raises pager to 3; when pager is 0, the list
                        // starts fresh.
                        val mergedList = if (isRefresh || pager == 0) Items() else Items(items!!)
                        pager++
                        mergedList.addAll(t)
                        items = mergedList
                        setItems(mergedList)
                        // Only a refresh updates the loading status and empty-state text;
                        // load-more leaves both unchanged.
                        if (isRefresh) {
                            loadingPager.setStatus(if (mergedList.size == 0) {
                                1
                            } else {
                                3
                            })
                            if (mergedList.size == 0) tvEmpty.text = AndroidUtils.getString(if (isOwner) R.string.user_no_following else R.string.others_no_following)
                            refreshLayout.finishRefresh()
                        } else {
                            refreshLayout.finishLoadMore(0)
                        }
                    }
                })
    }

    /**
     * Replaces the adapter's whole list and redraws every row.
     */
    private fun setItems(items: Items) {
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    override fun initListeners() {
        rlBack.setOnClickListener { finish() }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The !! throws if the extra is missing; actionStart always supplies it.
        userId = intent.getStringExtra("user_id")!!
        isOwner = intent.getBooleanExtra("is_owner", false)
        tvTitle.text = if (isOwner) getString(R.string.person_me_focus) else getString(R.string.person_ta_focus)
        loadingPager.setOnLoadDataListener {
            getFollowing(true)
        }
    }
}
