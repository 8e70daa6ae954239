/*
 * Adds or replaces fragments inside a host fragment's child fragment manager. Both public helpers
 * go through transact, which opens one transaction, applies the action and commits it
 * asynchronously.
 */
package com.lormedex.feizao.util

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * 将指定 fragment 替换到指定布局 id 中
 *
 * @param frameId    需要加载到的布局 id
 */
fun Fragment.replaceFragmentInFragment(fragment: Fragment, @IdRes frameId: Int) {
    childFragmentManager.transact {
        replace(frameId, fragment)
    }
}

fun Fragment.addFragmentToActivity(fragment: Fragment, tag: String) {
    childFragmentManager.transact {
        // Added with a tag but no container id, so the fragment gets no view container.
        add(fragment, tag)
    }
}

private inline fun FragmentManager.transact(action: FragmentTransaction.() -> Unit) {
    beginTransaction().apply {
        action()
    }.commit()
}
