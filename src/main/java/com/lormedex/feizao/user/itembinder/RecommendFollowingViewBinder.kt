/*
 * Binds AnchorBean items into a multitype list of recommended broadcasters the user can pick to
 * follow. onCreateViewHolder inflates item_recommend_following, and onBindViewHolder hands each
 * item to the holder's bind. bind fills in the avatar, nickname, verified badge and toggle. A tap
 * on the row root flips the toggle and writes the new value into the item's isSelected. The choice
 * is kept in the data, and bind restores the toggle from it when views are recycled.
 */
package com.lormedex.feizao.user.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.recyclerview.widget.RecyclerView

import com.lormedex.feizao.R
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.model.AnchorBean
import com.gj.basemodule.image.ImageLoaderManager
import com.umeng.analytics.MobclickAgent

import kotlinx.android.extensions.LayoutContainer

import me.drakeet.multitype.ItemViewBinder

import tv.zenlemex.core.util.AndroidUtils

class RecommendFollowingViewBinder : ItemViewBinder<AnchorBean, RecommendFollowingViewBinder.ViewHolder>() {

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        init {
            // Set once per holder but reads data at click time, so it acts on the item bound most
            // recently; bind must run before any click because data is lateinit.
            containerView.findViewById<RelativeLayout>(R.id.rlRoot).setOnClickListener {
                    val toggleButton = containerView.findViewById<ToggleButton>(R.id.tbFollow)
                    val isChecked = toggleButton.isChecked
                    // The toggle still holds the old value here: unchecked means this tap selects
                    // and checked means it deselects, and the event sent matches that.
                    if (!isChecked) {
                        //选择关注
                        MobclickAgent.onEvent(AndroidUtils.getContext(), "clickChooseFollowInRecommendBroadcasterPage")
                    } else {
                        //取消关注
                        MobclickAgent.onEvent(AndroidUtils.getContext(), "clickCancelFollowInRecommendBroadcasterPage")
                    }
                    containerView.findViewById<ToggleButton>(R.id.tbFollow).isChecked = !isChecked
                    // Mirrors the new toggle value into the model so a later bind shows the same
                    // state.
                    data.isSelected = !isChecked
                }
        }

        /**
         * Assigned in bind and read by the row click listener.
         */
        private lateinit var data: AnchorBean

        fun bind(data: AnchorBean) {
            this.data = data
            ImageLoaderManager.getInstance().display(
                containerView.context,
                containerView.findViewById<ImageView>(R.id.ivAvatar),
                data.headPic
            )
            containerView.findViewById<TextView>(R.id.tvNickname).text = data.nickname
            // The badge is shown only when Utils.getBooleanFlag accepts verified; otherwise it is
            // GONE and takes no space.
            containerView.findViewById<ImageView>(R.id.ivPlusV).visibility = if (Utils.getBooleanFlag(data.verified)) View.VISIBLE else View.GONE
            // Set on every bind so a recycled view does not keep the previous item's checked
            // state.
            containerView.findViewById<ToggleButton>(R.id.tbFollow).isChecked = data.isSelected
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, data: AnchorBean) {
        holder.bind(data)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root: View = inflater.inflate(R.layout.item_recommend_following, parent, false)
        return ViewHolder(root)
    }
}
