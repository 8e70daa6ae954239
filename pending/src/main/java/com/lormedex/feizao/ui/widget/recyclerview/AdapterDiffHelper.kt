@file:JvmName("AdapterDiffHelper")

package com.lormedex.feizao.ui.widget.recyclerview

import androidx.recyclerview.widget.DiffUtil
import me.drakeet.multitype.MultiTypeAdapter

/**
 * Shows items in place of the adapter's old ones, telling the list only what changed (by the
 * callback, which compares the old items with these).
 */
fun MultiTypeAdapter.applyDiff(items: List<Any>, callback: DiffUtil.Callback) {
    val result = DiffUtil.calculateDiff(callback)
    setItems(items)
    result.dispatchUpdatesTo(this)
}
