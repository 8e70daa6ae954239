/*
 * Binds LiveAudience items into rows of a multitype list. The binder inflates item_live_audience
 * and hands each item to its ViewHolder. The holder's bind loads the avatar and an optional frame
 * with Glide, shows a rank icon and circle background for the top three positions, and sets the
 * nickname and a row of inline badge images. buildBadges assembles the badges into one
 * SpannableStringBuilder that becomes the text of tvBadges, so the badges appear in the order
 * their checks run.
 */
package com.lormedex.feizao.live.itembinder

import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.lormedex.feizao.R
import com.lormedex.feizao.common.Utils.dpToPx
import com.lormedex.feizao.common.Utils.getFiledDrawable
import com.lormedex.feizao.common.Utils.getImageToSpannableString
import com.lormedex.feizao.common.Utils.getLevelImageResourceUri
import com.lormedex.feizao.common.Utils.getModelUri
import com.lormedex.feizao.live.model.http.LiveAudience
import com.lormedex.feizao.util.dp
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.Constants
import com.gj.basemodule.utils.AppModeUtils

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_live_audience.*

import me.drakeet.multitype.ItemViewBinder

import tv.zenlemex.core.util.AndroidUtils

class LiveAudienceViewBinder : ItemViewBinder<LiveAudience, LiveAudienceViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_live_audience, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: LiveAudience) {
        holder.bind(data)

    }

    /**
     * SPARSE_ARRAY makes the synthetic view lookups (ivAvatar, tvBadges and the rest) cache found
     * views in a sparse array keyed by id, so repeated binds of a recycled holder avoid searching
     * the view tree again.
     */
    @ContainerOptions(CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View): RecyclerView.ViewHolder(containerView), LayoutContainer {

        private lateinit var audience: LiveAudience

        fun bind(data: LiveAudience){
            this.audience = data
            // The placeholder shows while the avatar loads; the listener below handles a failed
            // load.
            Glide.with(containerView)
                    .load(data.headPic)
                    .apply(RequestOptions().placeholder(R.drawable.bg_user_default))
                    .listener(object : RequestListener<Drawable>{

                        // Returning true tells Glide the failure is handled, so it applies no
                        // error drawable itself; the default avatar is set directly instead.
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            ivAvatar.setImageResource(R.drawable.bg_user_default)
                            return true
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            // Returning false lets Glide put the loaded drawable into ivAvatar as
                            // usual.
                            return false
                        }

                    })
                    .into(ivAvatar)

            // A null or empty frame hides the frame view, so a recycled row does not show the
            // previous audience's frame.
            if(data.headPicFrame.isNullOrEmpty()){
                iv_avatar_box.visibility = View.GONE
            }else{
                iv_avatar_box.visibility = View.VISIBLE
                Glide.with(containerView).load(data.headPicFrame).into(iv_avatar_box)
            }

            // only the first three positions get a rank icon
            if(data.score == null || data.score != 0){
                ivOnlineNoIc.visibility = View.VISIBLE
                // position is this holder's adapter position at bind time, so the icon follows the
                // row's index rather than any field of the item.
                when(position){
                    0 -> {
                        ivOnlineNoIc.setImageResource(R.drawable.icon_live_voice_no1)
                        ivOnlineBg.setBackgroundResource(R.drawable.bg_circle_ffc73e)
                    }
                    1 -> {
                        ivOnlineNoIc.setImageResource(R.drawable.icon_live_voice_no2)
                        ivOnlineBg.setBackgroundResource(R.drawable.bg_circle_bbbdf3)
                    }
                    2 -> {
                        ivOnlineNoIc.setImageResource(R.drawable.icon_live_voice_no3)
                        ivOnlineBg.setBackgroundResource(R.drawable.bg_circle_fea36a)
                    }
                    else -> ivOnlineNoIc.visibility = View.GONE
                }
            }else{
                ivOnlineNoIc.visibility = View.GONE
            }

            tvNickname.text = data.nickname
            val badges = buildBadges(data, tvBadges)

            tvBadges.text = badges
        }

        /**
         * Appends each badge as a space followed by an image span sized in pixels, in this order:
         * level, user type 6, fans medal, user type 3, guard level, then each medal. An audience
         * with none of these yields an empty builder.
         */
        private fun buildBadges(audience: LiveAudience, view: TextView): SpannableStringBuilder {
            val ssb = SpannableStringBuilder()
            val levelHeight = AndroidUtils.getDimension(R.dimen.icon_level_height)
            if (!TextUtils.isEmpty(audience.level)) {
                ssb.append(" ")
                   .append(getImageToSpannableString(view, getLevelImageResourceUri(Constants.USER_LEVEL_PIX, audience.level), 18.dp))
            }
            // Type 6 and type 3 icons share the usertype_ prefix but sit at different places in
            // the row, so the two checks stay separate.
            if (!TextUtils.isEmpty(audience.type) && "6" == audience.type) {
                ssb.append(" ")
                   .append(getImageToSpannableString(view, getLevelImageResourceUri("usertype_", audience.type), 17.dp))
            }
            // The fans medal is skipped in app mode and drawn at a fixed 60 by 19 dp. Its URL is
            // the configured usermodel base followed by the medal value.
            if(!TextUtils.isEmpty(audience.fansMedal) && !AppModeUtils.isAppMode()){
                val height = 19.dp
                val width = 60.dp
                ssb.append(" ")
                  .append(getImageToSpannableString(view, AppConfig.getInstance().usermodel_base + audience.fansMedal, width, height))
            }
            if (!TextUtils.isEmpty(audience.type) && "3" == audience.type) {
                ssb.append(" ")
                   .append(getImageToSpannableString(view, getLevelImageResourceUri("usertype_", audience.type), 17.dp))
            }

            if (audience.isGuard) {
                // guardType is turned into text to pick the guard icon, which is drawn 17 dp high.
                val resTeam = getLevelImageResourceUri("user_guard_level_", audience.guardType.toString())
                ssb.append(" ")
                  .append(getImageToSpannableString(view, resTeam, dpToPx(17f)))
            }

            // A null medals list adds nothing. Each medal keeps its aspect ratio by scaling its
            // width from a 17 dp height; for example, a height of 34 px and a rate of 3.5 give a
            // width of 119 px.
            audience.medals?.run {
                for (badge in this){
                    val bean = getModelUri(badge)
                    val height = AndroidUtils.dpToPx(17)
                    val width = (bean.rate*height).toInt()
                    ssb.append(" ").append(getImageToSpannableString(view, bean.url, width, height))
                }
            }

            return ssb
        }

    }


}
