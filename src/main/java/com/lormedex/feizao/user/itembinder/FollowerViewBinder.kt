/*
 * Binds follower rows in a MultiType list. Each row shows nickname, signature, a circular avatar,
 * a follow button and a verified badge, and lets the user toggle following or open a room. The
 * binder creates one ViewHolder per row and, on every bind, hands it the adapter and the current
 * user. Click listeners are set once per holder and read that user when tapped. A follow or
 * unfollow request disables the button until it ends; on success it flips isAttention and redraws
 * the row, and it is disposed at the activity's ON_DESTROY.
 */
package com.lormedex.feizao.user.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.R
import com.lormedex.feizao.android.util.Navigator
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.common.observer.ApiObserver
import com.lormedex.feizao.user.api.UserApiService
import com.lormedex.feizao.user.model.UserBean
import com.gj.basemodule.image.ImageLoaderManager
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_followers.view.*
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.network.response.BaseResponse2
import tv.zenlemex.core.util.AndroidUtils

/**
 * The context must also be a LifecycleOwner, because the holder casts it for AutoDispose;
 * otherwise the first follow tap throws ClassCastException.
 */
class FollowerViewBinder(private val context: BaseFragmentActivity) : ItemViewBinder<UserBean, FollowerViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        inflater.inflate(R.layout.item_followers, parent, false).run { ViewHolder(this, this@FollowerViewBinder.context) }

    override fun onBindViewHolder(holder: ViewHolder, user: UserBean) {
        // Set before bind so the holder can refresh its own row when a network result arrives; a
        // tap on a holder whose lateinit adapter was never set would throw.
        holder.adapter = adapter
        holder.bind(user)
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View,
                     val context: BaseFragmentActivity) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        lateinit var adapter: MultiTypeAdapter
        /**
         * Assigned in bind, so a recycled holder's listeners act on the user most recently bound
         * to it.
         */
        private lateinit var user: UserBean

        init {
            // Attached once in init rather than on each bind, so rebinding a row creates no new
            // listeners.
            containerView.findViewById<TextView>(R.id.btnFollow).setOnClickListener {

                // Taps for which Utils.isFastDoubleClick returns true are ignored.
                if (Utils.isFastDoubleClick()) return@setOnClickListener
                // The current flag picks the action: true sends an unfollow request, false sends a
                // follow request.
                if (user.isAttention) {
                    // adapterPosition is captured at tap time and later passed to
                    // notifyItemChanged.
                    unfollow(user, adapterPosition, containerView.findViewById(R.id.btnFollow))
                } else {
                    follow(user, adapterPosition, containerView.findViewById(R.id.btnFollow))
                }
            }
            containerView.setOnClickListener {
                if (Utils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                Navigator.openOvoRoom(context, user.id, BaseFragmentActivity.SOURCE_my_fan)
            }
        }

        private fun follow(user: UserBean, position: Int, followButton: View) {
            // Stays disabled until doFinally runs, so further taps cannot start a second request
            // while one is pending.
            followButton.isEnabled = false
            UserApiService.getInstance().followUser(user.id)
                .doFinally { followButton.isEnabled = true }
                .doOnError { followButton.isEnabled = true }
                .`as`(AutoDispose.autoDisposable<BaseResponse2>(AndroidLifecycleScopeProvider.from(context as LifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<BaseResponse2>() {
                    override fun onNext(value: BaseResponse2) {
                        AndroidUtils.showToastRes(R.string.person_focus_success)
                        // The shared model is changed in place; notifyItemChanged then rebinds the
                        // row, and bind applies setFollowState with the new flag.
                        user.isAttention = true
                        adapter.notifyItemChanged(position)
                    }
                })
        }

        private fun unfollow(user: UserBean, position: Int, followButton: View) {
            followButton.isEnabled = false
            UserApiService.getInstance().unfollowUser(user.id)
                .doFinally { followButton.isEnabled = true }
                .doOnError { followButton.isEnabled = true }
                .`as`(AutoDispose.autoDisposable<BaseResponse2>(AndroidLifecycleScopeProvider.from(context as LifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<BaseResponse2>() {
                    override fun onNext(value: BaseResponse2) {
                        AndroidUtils.showToastRes(R.string.person_remove_focus_success)
                        // Mirrors follow: clearing the flag makes the next tap send a follow
                        // request.
                        user.isAttention = false
                        adapter.notifyItemChanged(position)
                    }
                })
        }

        fun bind(user: UserBean) {
            this.user = user
            containerView.tvNickname.text = user.nickname
            containerView.tvBio.text = user.signature
            // The same default drawable is passed for both fallback images.
            ImageLoaderManager.getInstance().displayCircleResized(context, containerView.ivAvatar, user.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default)
            containerView.findViewById<TextView>(R.id.btnFollow).setFollowState(user.isAttention)
            // GONE rather than INVISIBLE, so an unverified row keeps no empty space for the badge.
            containerView.ivPlusV.visibility = if (user.verified) View.VISIBLE else View.GONE
        }
    }
}
