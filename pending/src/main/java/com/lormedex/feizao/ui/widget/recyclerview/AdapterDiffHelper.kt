@file:JvmName("AdapterDiffHelper")

package com.lormedex.feizao.ui.widget.recyclerview

import androidx.recyclerview.widget.DiffUtil
import me.drakeet.multitype.MultiTypeAdapter

/**
 * Sets newItems on the adapter and notifies only the rows the callback finds changed. The callback
 * must be built over the adapter's current items and newItems.
 */
fun MultiTypeAdapter.applyDiff(newItems: List<*>, callback: DiffUtil.Callback) {
    val result = DiffUtil.calculateDiff(callback)
    items = newItems
    result.dispatchUpdatesTo(this)
}
