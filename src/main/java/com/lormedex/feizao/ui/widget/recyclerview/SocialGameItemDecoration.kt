package com.lormedex.feizao.ui.widget.recyclerview

import tv.zenlemex.core.util.AndroidUtils

/**
 * Gaps of the room menu's horizontal game list: 10dp between the games and at both ends.
 */
class SocialGameItemDecoration : HorizontalItemSpaceDecoration(AndroidUtils.dpToPx(10), true, true)
