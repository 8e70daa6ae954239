/*
 * Shows a bottom sheet with two payment rows and reports the user's pick. Tapping either row
 * closes the sheet and posts a RechargeTypeEvent on the default EventBus, so a subscriber
 * elsewhere handles the payment, not this sheet.
 */
package com.lormedex.feizao.recharge

import android.view.View
import android.widget.LinearLayout
import com.lormedex.feizao.R
import com.gj.basemodule.base.BaseBottomSheetDialogFragment
import org.greenrobot.eventbus.EventBus

class RechargeChoiceBottomSheetFragment : BaseBottomSheetDialogFragment(), View.OnClickListener {

    override fun initListener() {

    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_recharge_way
    }

    override fun initWidget(view: View) {
        view.findViewById<LinearLayout>(R.id.ll_wx_pay).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.ll_zfb_pay).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        val type: RechargeType
        // Only the two rows get this listener, so the else branch stands for ll_zfb_pay.
        when (view.id) {
            R.id.ll_wx_pay -> {
                type = RechargeType.WEI_XIN
            }
            else -> {
                type = RechargeType.ZHI_FU_BAO
            }
        }
        dismiss()
        EventBus.getDefault().post(RechargeTypeEvent(type))
    }

    override fun initData() {
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
