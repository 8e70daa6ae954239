/*
 * Setup runs through BaseFragmentActivity's hooks. initViews binds the adapter, initListeners
 * wires cancel, the search button and the keyboard search key, and initData fetches the default
 * list. Both the default fetch and a keyword search end in showRooms, which replaces the whole
 * adapter list and toggles the empty label, so the rows on screen come from whichever reply was
 * applied last. Both requests are disposed at ON_DESTROY.
 */
package com.lormedex.feizao.user.act

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.R
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.common.observer.ApiObserver
import com.lormedex.feizao.model.SearchModel
import com.lormedex.feizao.user.api.UserApiService
import com.lormedex.feizao.user.itembinder.SearchViewBinder
import com.lormedex.feizao.user.model.ModeratorBean
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

/**
 * Room search: first shows the rooms /app/search offers, then the rooms found for a keyword.
 * A row opens the room through SearchViewBinder.
 */
class SearchActivity : BaseFragmentActivity() {

    /**
     * Created with the activity, so the adapter exists before initViews registers the binder and
     * before any reply replaces its items.
     */
    private val adapter = MultiTypeAdapter()
    /**
     * Lateinit and assigned in initViews, so initListeners can only attach its editor listener if
     * initViews has already run.
     */
    private lateinit var etSearch: EditText
    private lateinit var tvEmpty: TextView

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun initViews() {
        etSearch = findViewById(R.id.etSearch)
        tvEmpty = findViewById(R.id.tvEmpty)
        adapter.register(ModeratorBean::class.java, SearchViewBinder(this))
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    override fun initListeners() {
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvSearch).setOnClickListener { search() }
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search()
            // Returning true only for the search action consumes that key; any other editor action
            // returns false and keeps its default handling.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        UserApiService.getInstance().search()
                .`as`(AutoDispose.autoDisposable<SearchModel>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<SearchModel>() {
                    // itemCount is also 0 after a keyword search that found nothing, so in that
                    // case a late default reply still fills the list.
                    override fun onSuccess(t: SearchModel) {
                        // A keyword search that came back first keeps its results.
                        if (adapter.itemCount == 0) showRooms(t.list)
                    }
                })
    }

    /**
     * Searches the rooms for the typed keyword; an empty keyword is not sent.
     */
    private fun search() {
        val keyword = etSearch.text.toString().trim()
        if (keyword.isEmpty()) return
        // The first argument is 0 on every search, and each reply replaces the earlier rows
        // instead of adding to them.
        UserApiService.getInstance().searchModerators(0, keyword)
                .`as`(AutoDispose.autoDisposable<List<ModeratorBean>>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<List<ModeratorBean>>() {
                    override fun onSuccess(t: List<ModeratorBean>) {
                        showRooms(t)
                    }
                })
    }

    private fun showRooms(rooms: List<ModeratorBean>?) {
        // A null list becomes an empty Items, so a null reply clears the rows and shows the empty
        // label rather than failing.
        adapter.items = Items(rooms ?: emptyList<Any>())
        adapter.notifyDataSetChanged()
        // Evaluated after the swap: 0 rows shows tvEmpty, while one or more rows hides it.
        tvEmpty.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    companion object {

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, SearchActivity::class.java))
        }
    }
}
