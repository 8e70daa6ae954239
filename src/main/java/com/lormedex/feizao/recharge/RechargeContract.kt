/*
 * Pairs the recharge screen with its presenter. The view registers the presenter through
 * setPresenter and supplies its Activity; it receives the balance, the list rows and the request
 * to show the bottom sheet.
 */
package com.lormedex.feizao.recharge

import android.app.Activity
import androidx.lifecycle.LifecycleOwner

/**
 * The native recharge page: the fragment shows, the presenter loads and pays.
 */
interface RechargeContract {

    interface View : LifecycleOwner {
        fun setPresenter(presenter: Presenter)
        fun getActivityContext(): Activity
        fun refreshBalance(balance: String)
        /**
         * Each row is a Triple of money, label and coins, the shape RechargeViewBinder binds.
         */
        fun refreshList(data: List<Triple<String, String, String>>)
        fun showBottomSheet()
    }

    interface Presenter {
        var tmallUrl: String?
        fun loadData()
    }
}
