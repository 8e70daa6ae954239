package com.lormedex.social.viewmodel

import com.lormedex.feizao.live.model.SocialAnchorInfo

/** The seats changed; isShow is true once the room is loaded and its bottom menus may show. */
data class AnchorListChange(val isShow: Boolean, val anchors: List<SocialAnchorInfo>)
