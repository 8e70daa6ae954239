/*
 * Recharge screen that shows a balance and a list of Triple items, and opens the bottom-sheet
 * chooser, the Tmall link and the recharge-record page. It acts as the view side of
 * RechargeContract. The presenter fills it through refreshBalance, refreshList and
 * showBottomSheet. In onCreate the fragment starts loading and subscribes the presenter to
 * EventBus, so the presenter receives the sheet's RechargeTypeEvent. It unsubscribes the presenter
 * in onDestroy.
 */
package com.lormedex.feizao.recharge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.R
import com.lormedex.feizao.activities.UrlActivity
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.utils.AppModeUtils
import me.drakeet.multitype.MultiTypeAdapter
import org.greenrobot.eventbus.EventBus

class RechargeFragment : BaseKotlinFragment(), RechargeContract.View {

    /**
     * Must be set through setPresenter before onCreate, which calls loadData and registers it;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: RechargeContract.Presenter
    private lateinit var adapter: MultiTypeAdapter

    override fun initData(bundle: Bundle?) {

    }

    override fun initMembers() {
    }

    override fun getLayoutId(): Int {
        // Both layouts must contain every view id looked up below, or findViewById fails at
        // runtime.
        return if (AppModeUtils.isAudioMode()) {
            R.layout.fragment_recharge_audio
        } else {
            R.layout.fragment_recharge
        }
    }

    override fun initWidgets() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView_pay).layoutManager = LinearLayoutManager(activity)
        adapter = MultiTypeAdapter()
        // Triple::class.java has no type arguments, so the cast is unchecked; at runtime every
        // Triple item goes to RechargeViewBinder.
        adapter.register(Triple::class.java as Class<Triple<String, String, String>>, RechargeViewBinder(attachedActivity))
        requireView().findViewById<RecyclerView>(R.id.recyclerView_pay).adapter = adapter
        requireView().findViewById<RelativeLayout>(R.id.tl_tmall).isClickable = true
        requireView().findViewById<RelativeLayout>(R.id.tl_tmall).setOnClickListener {
            toTmall()
        }
        requireView().findViewById<Button>(R.id.bt_recharge_record).setOnClickListener {
            toRechargeRecord()
        }
    }

    override fun setEventsListeners() {
    }

    override fun refreshBalance(balance: String) {
        requireView().findViewById<TextView>(R.id.tv_recharge_balance).text = balance
    }

    /**
     * Replaces all items and redraws the whole list rather than diffing.
     */
    override fun refreshList(data: List<Triple<String, String, String>>) {
        adapter.setItems(data)
        adapter.notifyDataSetChanged()
    }

    override fun setPresenter(presenter: RechargeContract.Presenter) {
        this.presenter = presenter
    }

    override fun showBottomSheet() {
        val dialogFragment: RechargeChoiceBottomSheetFragment = RechargeChoiceBottomSheetFragment()
        // Null when the fragment is not attached to an activity; the sheet is then simply not
        // shown.
        val fragmentManager = this.activity?.supportFragmentManager
        if (fragmentManager != null) {
            dialogFragment.show(fragmentManager, "bottom")
        }
    }

    private fun toTmall() {
        // Without a URL from the presenter, tapping the Tmall row does nothing.
        if (presenter.tmallUrl != null) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(presenter.tmallUrl)
            this.activity?.startActivity(intent)
        }
    }

    private fun toRechargeRecord() {
        val reChargeRecordUrl = WebConstants.getFullWebMDomain(WebConstants.RECHARGE_RECORD)
        UrlActivity.start(attachedActivity, reChargeRecordUrl, false, 513, null, false, false, 9)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        OperationHelper.build().onEvent("onNativeRechargePage")
        presenter.loadData()
        // The presenter is registered, not this fragment, so its subscriber methods receive the
        // event posted by RechargeChoiceBottomSheetFragment.
        EventBus.getDefault().register(presenter)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in onCreate so the presenter stops receiving events after the
        // fragment is destroyed.
        EventBus.getDefault().unregister(presenter)
    }

    override fun getActivityContext(): Activity {
        return attachedActivity
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        @JvmStatic
        fun newInstance(): RechargeFragment {
            return RechargeFragment()
        }
    }
}
