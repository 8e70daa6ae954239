package com.lormedex.feizao.ui.widget.recyclerview

import tv.zenlemex.core.util.AndroidUtils

/**
 * Gaps of a PK side's horizontal row of contributors: 4dp between the avatars.
 */
class SocialPKUserDecoration : HorizontalItemSpaceDecoration(AndroidUtils.dpToPx(4))
