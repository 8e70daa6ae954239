/*
 * Shows a paged list of sound cards, with an optional banner row on top, and a button that opens
 * either the voice-actor auth screen or a dialog about auth. Each load concatenates a banner
 * request with one list page request. `sortItems` folds every emission into the shared `items`
 * list, and the observer then pushes that list to the adapter. `pager` counts the pages received
 * since the last refresh. `verifyStatus` records which button state is shown, and `goVerify` tells
 * `onResume` to reload the user config after the auth screen returns.
 */
package com.lormedex.feizao.sound

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.lormedex.feizao.R
import com.lormedex.feizao.common.AppSchedulers
import com.lormedex.feizao.common.http.ApiService
import com.lormedex.feizao.common.observer.ApiObserver
import com.lormedex.feizao.home.itembinder.BannerItemBinder
import com.lormedex.feizao.home.model.Banners
import com.lormedex.feizao.sound.model.HomeSoundCardInfo
import com.lormedex.feizao.sound.viewbinder.HomeSoundViewBinder
import com.lormedex.feizao.user.api.UserApiService
import com.lormedex.feizao.util.getDp
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.NormalDialog
import com.gj.basemodule.ui.widget.NormalButton
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_home_sound.*
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.network.exception.ApiException

class HomeSocialSoundFregemnt : BaseKotlinFragment() {
    /**
     * Page index for the next request; reset to 0 on refresh and incremented in `sortItems` after
     * each list page arrives.
     */
    private var pager = 0
    private var banners: Banners? = null
    private lateinit var adapter: MultiTypeAdapter
    private var lastLoadTime: Long = 0
    /**
     * Built once on first use and reused by every later load, so the banner request always runs
     * before the list request in `doConcat`; an error here finishes both refresh indicators.
     */
    private val bannerObservable: Observable<Banners> by lazy {
        ApiService.getInstance().fetchBanners(2)
            .subscribeOn(AppSchedulers.io)
            .observeOn(AppSchedulers.ui)
            .doOnError {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore(0)
            }
            .map { Banners(it) }
    }

    /**
     * Set just before the auth screen is opened, so the next `onResume` refetches user config and
     * updates the button.
     */
    private var goVerify: Boolean = false

    companion object {
        @JvmStatic
        fun newInstance(): HomeSocialSoundFregemnt {
            return HomeSocialSoundFregemnt()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_sound
    }

    override fun initMembers() {
        adapter = MultiTypeAdapter()
        adapter.register(Banners::class.java, BannerItemBinder(true, true))
        adapter.register(HomeSoundCardInfo::class.java, HomeSoundViewBinder(context!!, object : HomeSoundViewBinder.CardItemClickListener {
            override fun onItemClick(cardInfo: HomeSoundCardInfo) {
                context?.let {
                    SoundCardActivity.startThis(it, cardInfo.mid)
                }
            }
        }))
    }

    override fun initWidgets() {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = null
    }

    override fun setEventsListeners() {
        refreshLayout.setEnableLoadMore(true)
        refreshLayout.setOnRefreshListener { loadList(true) }
        refreshLayout.setOnLoadMoreListener { loadList(false) }
        llSoundAuth.setOnClickListener {
            // A verified user goes straight to the auth screen with argument 1; anyone else sees
            // the explanatory dialog first.
            if (SkillTagUtils.isVerified()) {
                context?.let {
                    goVerify = true
                    VoiceActorAuthActivity.startThis(it, 1)
                }
            } else {
                showAuthDialog()
            }
        }
    }

    override fun initData(bundle: Bundle?) {
        pagerEmpty.visibility = View.GONE
        // Starts the refresh animation, which fires the refresh listener and so `loadList(true)`.
        refreshLayout.autoRefresh()
    }

    override fun onResume() {
        super.onResume()
        refreshStatus()
        // The flag is cleared after one refetch so ordinary resumes skip the request.
        if (goVerify) {
            refreshUserData()
            goVerify = false
        }
    }

    override fun onTabClickAgain() {}

    private fun loadList(isRefresh: Boolean) {
        if (isRefresh) {
            lastLoadTime = System.currentTimeMillis()
            pager = 0
        }
        // `pager` is read here, at call time, so load-more asks for the page after the last one
        // received.
        val source = AudioPlazaApi.getInstance().fetchAudioList(pager, 20)
        doConcat(source
            .subscribeOn(AppSchedulers.io)
            .observeOn(AppSchedulers.ui)
            .doOnNext {
                // This `doOnNext` sits upstream of `sortItems`, so it still sees the old `pager`:
                // on refresh the first page arrives with `pager` 0, the empty view is toggled, and
                // only then does `sortItems` raise `pager` to 1.
                if (isRefresh) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore(0)
                // An empty or null page switches load-more off until a later page has content.
                refreshLayout.setEnableLoadMore(!it.isNullOrEmpty())
                if (pager == 0) {
                    if (!it.isNullOrEmpty()) {
                        pagerEmpty.visibility = View.GONE
                    } else {
                        pagerEmpty.visibility = View.VISIBLE
                        live_empty_msg.text = getString(R.string.no_voice_actor)
                    }
                }
            }
            .doOnError {
                if (isRefresh) refreshLayout.finishRefresh() else refreshLayout.finishLoadMore(0)
            }, isRefresh)
    }

    override fun onStop() {
        super.onStop()
        // Any exception from finishing the refresh here is swallowed.
        try {
            refreshLayout.finishRefresh()
        } catch (e: Exception) {
        }
    }

    /**
     * The one list the adapter shows; refresh clears it in place and load-more appends to it.
     */
    private var items = Items()

    private fun setItems(newItems: Items) {
        adapter.items = newItems
        adapter.notifyDataSetChanged()
    }

    // -1 until the auth button has been set up for either state
    private var verifyStatus = -1

    /**
     * Updates the auth button whenever this page becomes visible, as `onResume` and
     * `onTabSelected` also do.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            refreshStatus()
        }
    }

    private fun doConcat(listObservable: Observable<List<HomeSoundCardInfo>?>, isRefresh: Boolean) {
        // `concat` subscribes to the list source only after banners complete, so `banners` is
        // already current when a refreshed page rebuilds `items`; a banner error ends the chain
        // before the list is requested.
        Observable.concat(bannerObservable, listObservable)
            .observeOn(AppSchedulers.ui)
            .doOnNext {
                sortItems(it, isRefresh)
            }
            .`as`(AutoDispose.autoDisposable<Any>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_PAUSE)))
            .subscribe(object : ApiObserver<Any>() {
                override fun onNext(t: Any) {
                    Log.d("HomeSocial", "setItem")
                    // Runs once per emission, banner included, and each time reassigns the same
                    // `items` and redraws the whole list.
                    setItems(items)
                }
            })
    }

    // Banners are kept aside and put at the top when the list is refreshed; a list page is appended.
    @Suppress("UNCHECKED_CAST")
    private fun sortItems(t: Any?, isRefresh: Boolean) {
        when (t) {
            is Banners -> {
                // An empty banner list is stored as null, so a refresh adds no banner row.
                banners = if (t.banners.size > 0) t else null
            }
            else -> {
                pager++
                val list = t as List<HomeSoundCardInfo>
                if (isRefresh) {
                    // On refresh the list is rebuilt as the banner (if any) followed by the new
                    // page; on load-more the stored banner is updated but not inserted.
                    items.clear()
                    banners?.let {
                        items.add(it)
                    }
                }
                items.addAll(list)
            }
        }
    }

    private fun showAuthDialog() {
        context?.let {
            val view = LayoutInflater.from(context).inflate(R.layout.sound_auth_explain_dialog, null)
            val dialog = NormalDialog.ConfirmDialogBuilder(it).setView(view).setWidth(getDp(253)).setCornerRadius(28f).build()
            view.findViewById<NormalButton>(R.id.btnToAuth).setOnClickListener { _ ->
                goVerify = true
                VoiceActorAuthActivity.startThis(it, 0)
                dialog?.dismiss()
            }
            dialog.show()
        }
    }

    private fun refreshStatus() {
        // Returns early while the synthetic views are not available.
        if (llSoundAuth == null || tvSoundAuth == null) {
            return
        }
        if (SkillTagUtils.isVerified()) {
            // The width and text are only changed when the state differs from the last one
            // applied, so repeated calls cause no relayout.
            if (verifyStatus != 1) {
                llSoundAuth.layoutParams.width = getDp(108)
                llSoundAuth.requestLayout()
                tvSoundAuth.text = getString(R.string.my_sound_card)
                verifyStatus = 1
            }
        } else {
            if (verifyStatus != 0) {
                llSoundAuth.layoutParams.width = getDp(94)
                llSoundAuth.requestLayout()
                tvSoundAuth.text = getString(R.string.sound_actor_auth)
                verifyStatus = 0
            }
        }
    }

    override fun onTabSelected() {
        super.onTabSelected()
        refreshStatus()
    }

    /**
     * The fetched config is not read here; success just re-runs `refreshStatus`, and failures are
     * silenced by the empty `onError` and by `shouldShowApiError` returning false.
     */
    private fun refreshUserData() {
        UserApiService.getInstance().fetchUserInfoConfig()
            .`as`(AutoDispose.autoDisposable<UserInfoConfig>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ApiObserver<UserInfoConfig>() {
                override fun onNext(userInfoConfig: UserInfoConfig) {
                    refreshStatus()
                }

                override fun onError(e: Throwable) {
                }

                override fun shouldShowApiError(e: ApiException?): Boolean {
                    return false
                }
            })
    }
}
