/*
 * Shows room managers as rows in a multitype list, each with an avatar, a level badge, a nickname
 * and a cancel button that revokes the manager role on the server. The binder inflates one
 * ViewHolder per row and hands it the activity and the listener. Binding stores the current
 * RoomManager in the holder, so a click acts on the latest bound uid. A successful unset call
 * reports the row's adapter position to the listener, which is left to update the list.
 */
package com.lormedex.feizao.live.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.R
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.common.observer.ApiObserver
import com.lormedex.feizao.live.api.LiveRoomApi
import com.lormedex.feizao.live.model.RoomManager
import com.lormedex.feizao.util.dp
import com.gj.basemodule.common.Constants
import com.gj.basemodule.image.ImageLoaderManager
import com.gj.basemodule.utils.AppModeUtils
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.umeng.analytics.MobclickAgent
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_live_room_manager.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.network.response.BaseResponse2
import tv.zenlemex.core.util.AndroidUtils

class LiveRoomManagerItemBinder(val context: BaseFragmentActivity, val listener: OnRemoveRoomManagerListener) :
        ItemViewBinder<RoomManager, LiveRoomManagerItemBinder.ViewHolder>() {

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View, val context: BaseFragmentActivity,
                     val listener: OnRemoveRoomManagerListener) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Reassigned on every bind, so a recycled holder's click always uses its current item;
         * reading it before the first bind would throw.
         */
        private lateinit var user: RoomManager

        init {
            // Attached once per holder in init rather than per bind, because the handler reads
            // user at click time.
            ivCancelManager.setOnClickListener {
                MobclickAgent.onEvent(AndroidUtils.getContext(), "cancelManagerByBroadcaster")
                removeRoomManager(user.uid)
            }
            ivLevel.layoutParams.width = if (AppModeUtils.isAppMode()) 60.dp else 17.dp
            ivLevel.requestLayout()
        }

        // Removes the manager on the server and reports this item's position once it succeeds
        private fun removeRoomManager(uid: String) {
            LiveRoomApi.getInstance()
                .unsetAdmin(uid)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<BaseResponse2>() {
                    override fun onSuccess(data: BaseResponse2) {
                        // Position is read when the response arrives and can be
                        // RecyclerView.NO_POSITION (-1) if the row is gone by then.
                        listener.onRemoved(this@ViewHolder.adapterPosition)
                    }
                })
        }

        fun bind(data: RoomManager) {
            user = data
            ImageLoaderManager.getInstance().displayCircleResized(context, ivManagerAvatar, data.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default)
            ImageLoaderManager.getInstance().displayCircle(context, ivManagerLevel, Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, data.level.toString()))
            tvManagerNickname.text = data.nickname
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, data: RoomManager) {
        holder.bind(data)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LiveRoomManagerItemBinder.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val root = inflater.inflate(R.layout.item_live_room_manager, parent, false)
        return ViewHolder(root, context, listener)
    }

}
