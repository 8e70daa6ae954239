/*
 * Derives share data from a live config: whether sharing is shown, a lazily built share entity and
 * the mini-app share bean. When the config's share block has a title, the entity uses that block's
 * own fields. Otherwise it falls back to string resources, the given name and mid.
 */
package com.lormedex.social.viewmodel

import android.text.TextUtils
import com.lormedex.feizao.common.share.ShareEntity
import com.lormedex.feizao.live.model.LiveMiniAppBean
import com.lormedex.feizao.live.model.SocialLiveConfig
import com.lormedex.social.R
import com.gj.basemodule.common.WebConstants
import tv.zenlemex.core.util.AndroidUtils

class Share(
    config: SocialLiveConfig,
    mid: String?,
    name: String?
) {
    /**
     * This is read once at construction, so isShowShare reflects config.share as it was then.
     */
    private val hasShare = config.share != null

    val isShowShare: Boolean
        get() = hasShare

    /**
     * The entity is built on first read and cached. It is null when the config has no share block.
     */
    val shareEntity: ShareEntity? by lazy {
        if (!isShowShare) {
            return@lazy null
        }
        val shareEntity = ShareEntity()
        val share = config.share
        // A non-empty title selects all four fields from the share block. An empty or null title
        // switches every field to the defaults.
        if (!TextUtils.isEmpty(share.shareTitle)) {
            shareEntity.title = share.shareTitle
            shareEntity.content = share.shareContent
            shareEntity.url = share.shareUrl
            shareEntity.imageUrl = share.sharePic
        } else {
            shareEntity.title = AndroidUtils.getString(R.string.live_share_title)
            shareEntity.content = AndroidUtils.getFormattedString(R.string.live_share_content, name)
            // The default link is the share page's web domain with mid appended directly.
            shareEntity.url = WebConstants.getFullWebMDomain(WebConstants.SHARE_LIVE_PIX) + mid
            shareEntity.imageUrl = config.sharePic
        }
        shareEntity
    }

    val shareMini: LiveMiniAppBean? = config.shareMp
}
