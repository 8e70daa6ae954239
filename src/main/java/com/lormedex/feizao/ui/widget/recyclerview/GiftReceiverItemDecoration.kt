package com.lormedex.feizao.ui.widget.recyclerview

import tv.zenlemex.core.util.AndroidUtils

/**
 * Gaps of the gift panel's horizontal row of receivers: 8dp between the avatars and at both ends.
 */
class GiftReceiverItemDecoration : HorizontalItemSpaceDecoration(AndroidUtils.dpToPx(8), true, true)
