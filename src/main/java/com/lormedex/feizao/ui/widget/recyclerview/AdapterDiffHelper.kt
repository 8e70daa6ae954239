/*
 * Extensions on MultiTypeAdapter, reached from Java as static methods of AdapterDiffHelper. Both
 * compute the diff before swapping the items, because the callback compares against the list still
 * shown, and then dispatch the updates.
 */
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

/**
 * Sets newItems on the adapter: with a callback only the rows it finds changed are notified,
 * without one every row.
 */
fun MultiTypeAdapter.updateItems(newItems: List<*>, callback: DiffUtil.Callback?, detectMoves: Boolean) {
    if (callback == null) {
        items = newItems
        notifyDataSetChanged()
        return
    }
    // applyDiff always detects moves; here the caller chooses.
    val result = DiffUtil.calculateDiff(callback, detectMoves)
    items = newItems
    result.dispatchUpdatesTo(this)
}
