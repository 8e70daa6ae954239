/*
 * Binds AnchorBean items into a multitype RecyclerView list and opens the matching room when an
 * item is tapped. onCreateViewHolder picks one of two item layouts by theme, and onBindViewHolder
 * hands each item to ViewHolder.bind. bind fills the avatar, texts, badges and online count. It
 * also stores the item, which the click listener set up once per holder reads later. Because of
 * that, bind must run before a tap can be handled.
 */
package com.lormedex.feizao.home.itembinder

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.theme.config.ThemeConfig
import com.lormedex.feizao.R
import com.lormedex.feizao.android.util.Navigator
import com.lormedex.feizao.helper.text.StringUtils
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.model.AnchorBean
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.image.ImageLoaderManager
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_anchor.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.AndroidUtils
import java.util.HashMap

/**
 * Both values are handed to every holder, and type is passed on only when a social room is opened.
 */
class AnchorViewBinder(val context: Context, val type: Int = 0)
    : ItemViewBinder<AnchorBean, AnchorViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, data: AnchorBean) {
        holder.bind(data)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // theme 7 has its own item layout
        if (ThemeConfig.getInstance().themeType == 7) {
            return ViewHolder(inflater.inflate(R.layout.item_anchor_7, parent, false), context, type)
        }
        return ViewHolder(inflater.inflate(R.layout.item_anchor, parent, false), context, type)
    }

    @ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
    class ViewHolder(override val containerView: View, context: Context, type: Int) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Replaced on every bind, so after a view is recycled a tap opens the item it currently
         * shows, not an earlier one.
         */
        private lateinit var user: AnchorBean

        init {
            containerView.setOnClickListener {
                // Rapid repeated taps are dropped so one gesture does not open a room twice.
                if (Utils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                if (Utils.isSocialLive(user.rid)) {
                    Navigator.openSocialRoomWithType(context, type, user.rid.toString())
                } else {
                    // Non-social rooms log an event and open the live room with a map holding rid
                    // and, only when non-null, videoPlayUrl, so the map has one or two entries.
                    OperationHelper.build().onOldEvent("clickBbroadcasterSImgInFollowTab")
                    val map: MutableMap<String, String> = HashMap()
                    map["rid"] = user.rid.toString()
                    val videoPlayUrl = user.videoPlayUrl
                    if (videoPlayUrl != null) {
                        map["videoPlayUrl"] = videoPlayUrl
                    }
                    Navigator.openLiveRoom(context, map)
                }
            }
        }

        fun bind(data: AnchorBean) {
            user = data
            ImageLoaderManager.getInstance().displayCircle(containerView.context, ivAvatar, data.headPic)
            tvNickname.text = data.nickname
            tvLiveTitle.text = StringUtils.transform(AndroidUtils.getContext(), data.announcement)
            // With an empty city the text is cleared, so a recycled view does not keep a previous
            // item's city. It is hidden below only for social rooms.
            if (!TextUtils.isEmpty(data.city)) {
                tvLocation.text = data.city
            } else {
                tvLocation.text = ""
            }
            // True for non-social rooms; exactly one of location and the social badge is visible,
            // never both.
            val gneral = !Utils.isSocialLive(user.rid)
            tvLocation.visibility = if (gneral) View.VISIBLE else View.GONE
            tvSocialLive.visibility = if (!gneral) View.VISIBLE else View.GONE
            if (!gneral) {
                // socialType 1 gets the friends background and hint, and any other value gets the
                // voice variant. Theme 7 keeps the background but clears the text.
                if (data.socialType == 1) {
                    tvSocialLive.setBackgroundResource(R.drawable.bg_home_friends)
                    tvSocialLive.text = AndroidUtils.getString(R.string.social_live_hint)
                } else {
                    tvSocialLive.setBackgroundResource(R.drawable.bg_home_friends_voice)
                    tvSocialLive.text = AndroidUtils.getString(R.string.social_live_voice_hint)
                }
                if (ThemeConfig.getInstance().themeType == 7) {
                    tvSocialLive.text = ""
                }
            }

            // The null check lets bind work with a layout that lacks this view. INVISIBLE, unlike
            // GONE, keeps its space when there is no PK.
            if (null != ivIsPK) {
                if (data.isPk) {
                    ivIsPK.visibility = View.VISIBLE
                    // pkType 3 shows the team PK icon; every other type shows the plain PK icon.
                    if (data.pkType == 3) {
                        ivIsPK.setImageResource(R.drawable.icon_home_teampk)
                    } else {
                        ivIsPK.setImageResource(R.drawable.icon_home_pk)
                    }
                } else {
                    ivIsPK.visibility = View.INVISIBLE
                }
            }

            // Safe calls serve the same purpose for views that one of the layouts may not contain.
            ivSocialPK?.visibility = if (data.isSocialPk) View.VISIBLE else View.GONE
            // Reused below: for socialType 2 a tag switches the count to mNum and the people icon.
            val isTextEmpty = TextUtils.isEmpty(data.tag)
            if (isTextEmpty) {
                tvTag?.visibility = View.GONE
            } else {
                tvTag?.visibility = View.VISIBLE
                tvTag?.text = data.tag
            }
            if (data.isPlaying) {
                // Theme 7 hides the status icon and the count row but still writes the raw online
                // number into the text.
                if (ThemeConfig.getInstance().themeType == 7) {
                    ivLiveStatus.visibility = View.GONE
                    llOnlineLineNumber.visibility = View.GONE
                    tvOnlineNum.text = data.onlineNum.toString()
                } else {
                    if (data.socialType == 2) {
                        llOnlineLineNumber.visibility = View.VISIBLE
                        if (!isTextEmpty) {
                            ivLiveStatus.visibility = View.VISIBLE
                            tvOnlineNum.text = data.mNum
                            ivCountIcon.setImageResource(R.drawable.icon_home_people_online)
                        } else {
                            ivCountIcon.setImageResource(R.drawable.ic_icon_online)
                            tvOnlineNum.text = data.onlineNum.toString()
                        }
                    } else {
                        ivLiveStatus.visibility = View.VISIBLE
                        llOnlineLineNumber.visibility = View.VISIBLE
                        // For example, onlineNum 1200 is formatted through the live_online_num
                        // string resource, while the other branches show it unformatted.
                        tvOnlineNum.text = AndroidUtils.getFormattedString(R.string.live_online_num, data.onlineNum)
                        ivCountIcon.setImageResource(R.drawable.ic_icon_online)
                    }
                }
            } else {
                // Rooms that are not playing show neither the live status nor the online count.
                llOnlineLineNumber.visibility = View.GONE
                ivLiveStatus.visibility = View.GONE
            }
        }
    }
}
