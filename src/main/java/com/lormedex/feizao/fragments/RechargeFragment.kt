/*
 * Shows the recharge screen. The fragment inflates its layout and fills a vertical list with a
 * RechargeAdapter.
 */
package com.lormedex.feizao.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.R
import com.lormedex.feizao.adapters.RechargeAdapter

class RechargeFragment   : Fragment() {
    private lateinit var recyclerView: RecyclerView

    companion object {
        /**
         * Takes no arguments, so the fragment carries no state in its arguments.
         */
        fun newInstance(): RechargeFragment {
            return RechargeFragment()
        }
    }

    /**
     * Each call re-finds the list and gives it a new adapter, so the list is rebuilt whenever the
     * view is recreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_recharge, container, false)
        recyclerView = view.findViewById(R.id.recyclerView_pay)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = RechargeAdapter()
        return view
    }

}
