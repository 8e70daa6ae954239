/*
 * Binds one online-user avatar cell in a RecyclerView list through the multitype ItemViewBinder.
 * onCreateViewHolder inflates the row layout and gives the binder's Context to each ViewHolder,
 * and onBindViewHolder passes every item on to ViewHolder.bind. bind hides the avatar for entries
 * flagged empty. Otherwise it loads the head picture with Glide and adds a rank badge on the first
 * three rows when the user's score is nonzero.
 */
package com.lormedex.social.itembinder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.lormedex.feizao.live.model.OnlineUserBean
import com.lormedex.social.R
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_social_live_online_user_img.*
import me.drakeet.multitype.ItemViewBinder

/**
 * Every ViewHolder this binder creates shares this Context, and Glide loads through it.
 */
class SocialLiveNewOnlineUserItemBinder(val context: Context) : ItemViewBinder<OnlineUserBean, SocialLiveNewOnlineUserItemBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, data: OnlineUserBean) {
        holder.bind(data)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_social_live_online_user_img, parent, false),context)
    }

    /**
     * SPARSE_ARRAY makes the synthetic view properties such as civOnline cache their lookups per
     * holder, so repeated binds do not search the view tree again.
     */
    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View, val context: Context) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        @SuppressLint("ResourceAsColor")
        fun bind(data: OnlineUserBean) {
            // INVISIBLE rather than GONE means civOnline still takes up its space in the layout
            // for an empty entry.
            if (data.isEmpty) {
                civOnline.visibility = View.INVISIBLE
            } else {
                civOnline.visibility = View.VISIBLE
                // The default drawable shows while the picture loads.
                val requestOptions = RequestOptions()
                        .placeholder(R.drawable.bg_user_default)
                Glide.with(context).load(data.headPic)
                        .apply(requestOptions)
                        .listener(
                            object : RequestListener<Drawable?> {
                                // Returning true tells Glide the failure is handled, so the
                                // default image set here stays and Glide does not run its own
                                // failure handling on the target.
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable?>?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // show the default image instead of the failed avatar
                                    civOnline.setImageResource(R.drawable.bg_user_default)
                                    return true
                                }

                                override fun onResourceReady(
                                    resource: Drawable?,
                                    model: Any?,
                                    target: Target<Drawable?>?,
                                    dataSource: DataSource?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // Returning false lets Glide put the loaded drawable into
                                    // civOnline as usual.
                                    return false
                                }
                            })
                        .into(civOnline)
                // A score of 0 means no badge on any row.
                if (data.score != 0) {
                    ivOnlineNoIc.visibility = View.VISIBLE
                    // position here is the holder's own place in the list, taken from
                    // RecyclerView.ViewHolder, not a field of data. For example, the third row
                    // (position 2) with score 5 gets the no3 icon and the fea36a ring, and the
                    // fourth row hides the badge.
                    when (position) {
                        0 -> {
                            ivOnlineNoIc
                                .setImageResource(R.drawable.icon_live_voice_no1)
                            ivOnlineBg
                                .setBackgroundResource(R.drawable.bg_circle_ffc73e)
                        }
                        1 -> {
                            ivOnlineNoIc
                                .setImageResource(R.drawable.icon_live_voice_no2)
                            ivOnlineBg
                                .setBackgroundResource(R.drawable.bg_circle_bbbdf3)
                        }
                        2 -> {
                            ivOnlineNoIc
                                .setImageResource(R.drawable.icon_live_voice_no3)
                            ivOnlineBg
                                .setBackgroundResource(R.drawable.bg_circle_fea36a)
                        }
                        else -> ivOnlineNoIc.visibility = View.GONE
                    }
                } else {
                    ivOnlineNoIc.visibility = View.GONE
                }
            }
        }
    }
}
