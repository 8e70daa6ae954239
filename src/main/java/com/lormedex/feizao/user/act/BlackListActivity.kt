/*
 * Shows the user's block list as a paged RecyclerView where each row can be unblocked. The loading
 * layout's start callback triggers the first refresh. Pull-to-refresh restarts at page zero, and
 * load-more asks for the next page. Each successful page rebuilds the Items list and hands it to
 * the adapter. Unblocking takes two steps: first the server call, then the IM client's removal,
 * and only the second step's success drops the row. Both requests are bound to the activity
 * lifecycle until ON_DESTROY.
 */
package com.lormedex.feizao.user.act

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.lormedex.feizao.R
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.common.observer.ApiObserver
import com.lormedex.feizao.social.model.http.Person
import com.lormedex.feizao.user.api.UserApiService
import com.lormedex.feizao.user.itembinder.BlackListViewBinder
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.gj.rong.RongCloudDelegate
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.rong.imlib.RongIMClient
import kotlinx.android.synthetic.main.activity_black_list.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.network.response.BaseResponse2
import tv.zenlemex.core.util.AndroidUtils

class BlackListActivity : BaseFragmentActivity() {

    private lateinit var adapter: MultiTypeAdapter
    /**
     * Index of the next page to request: reset to 0 on refresh and incremented after each page
     * that loads.
     */
    private var pager = 0
    /**
     * The list built from every page loaded so far. It stays null until the first page arrives,
     * and the error handler uses it to decide whether to show the failure state.
     */
    private var items: Items? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_black_list
    }

    override fun initViews() {
        tvTitle.text = getString(R.string.me_setting_black_list)

        adapter = MultiTypeAdapter()
        adapter.register(Person::class.java, BlackListViewBinder(this, { uid, pos ->
            val person = adapter.items.getOrNull(pos)
            UserApiService.getInstance()
                    .removeBlockedUser(uid)
                    .`as`(AutoDispose.autoDisposable<BaseResponse2>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : ApiObserver<BaseResponse2>() {
                        override fun onNext(response: BaseResponse2) {
                            // Looks up the position again on response, since rows may have been
                            // added or removed while the request was in flight; -1 is passed when
                            // the item is gone.
                            removeFromBlacklist(uid, adapter.items.indexOfFirst { it === person })
                        }
                    })
        }))
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)

        // 刷新、加载更多
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setOnRefreshListener { refreshlayout -> getBlackList(true) }
        refreshLayout.setOnLoadMoreListener { refreshlayout -> getBlackList(false) }
    }

    private fun removeFromBlacklist(uid: String, pos: Int) {
        // For pos -1 this is null, so the success callback finds no match and removes nothing.
        val person = adapter.items.getOrNull(pos)
        RongCloudDelegate.getInstance().removeFromBlacklist2(uid, object : RongIMClient.OperationCallback() {
            override fun onSuccess() {
                AndroidUtils.showToastRes(R.string.person_remove_black_success)
                // The row is dropped only when the IM removal succeeds, at the current position
                // of the item that was clicked.
                val index = adapter.items.indexOfFirst { it === person }
                if (index >= 0) {
                    adapter.items.removeAt(index)
                    adapter.notifyItemRemoved(index)
                }
            }

            override fun onError(code: RongIMClient.ErrorCode?) {
                AndroidUtils.showToastRes(R.string.person_remove_black_fail)
            }
        })
    }

    override fun initListeners() {
        rlBack.setOnClickListener {
            finish()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        loadingPager.setOnLoadDataListener(object : SuperLoadingLayout.OnStartLoadDataListener {
            override fun onStartLoadData() {
                getBlackList(true)
            }
        })
    }

    /**
     * 获取黑名单列表
     */
    private fun getBlackList(isRefresh: Boolean) {
        // A refresh restarts paging at the first page.
        if (isRefresh) {
            pager = 0
        }
        UserApiService.getInstance().getPersonsByPage(pager)
                .doOnError {
                    // loading state used when the request fails
                    if (items == null) {
                        // This status is set only when no rows are shown, so a failed load-more
                        // leaves the existing list visible.
                        loadingPager.setStatus(2)
                    } else if (items!!.isEmpty()) {
                        loadingPager.setStatus(2)
                    }

                    // Ends whichever indicator started this request, so the refresh or load-more
                    // spinner stops on failure too.
                    if (isRefresh) {
                        refreshLayout.finishRefresh()
                    } else {
                        refreshLayout.finishLoadMore()
                    }
                }
                .`as`(AutoDispose.autoDisposable<List<Person>>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<List<Person>>() {
                    override fun onNext(t: List<Person>) {
                        var items: Items
                        // Load-more copies the earlier rows and appends the new page, while a
                        // refresh starts empty. For example, page 0 returns 20 people and pager
                        // becomes 1; load-more then fetches page 1, copies those 20, appends the
                        // next 20, and pager becomes 2.
                        if (!isRefresh && pager != 0) {
                            items = Items(this@BlackListActivity.items!!)
                        } else {
                            items = Items()
                        }
                        items.addAll(t)
                        // Advanced only on success, so a failed page is requested again on the
                        // next load-more.
                        pager++

                        this@BlackListActivity.items = items
                        setItems(this@BlackListActivity.items!!)

                        if (isRefresh) {
                            // one loading state for a filled list, another for an empty one
                            loadingPager.setStatus(if (this@BlackListActivity.items!!.size != 0) 3 else 1)
                            if (this@BlackListActivity.items!!.size == 0) {
                                tvEmpty.text = AndroidUtils.getString(R.string.me_black_list_no_data)
                            }
                            refreshLayout.finishRefresh()
                        } else {
                            refreshLayout.finishLoadMore(0)
                        }
                    }
                })
    }

    private fun setItems(items: Items) {
        adapter.items = items
        // The whole list is rebound each time, because a new Items instance replaces the old one
        // instead of being changed in place.
        adapter.notifyDataSetChanged()
    }

    companion object {

        @JvmStatic
        fun actionStart(context: Context) {
            // Starts this screen from the given context with no extras.
            Intent(context, BlackListActivity::class.java).apply {
                context.startActivity(this)
            }
        }
    }
}
