/*
 * Shows a bottom-anchored dialog that lists anchors in a RecyclerView. onCreate builds the
 * MultiTypeAdapter and registers the AnchorBean binder, onCreateView inflates the layout and
 * attaches that adapter, and onStart sizes the dialog window and then fills the adapter. The
 * adapter has to exist before onCreateView runs, which is why it is created in onCreate.
 */
package com.lormedex.feizao.live.channel

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.lormedex.feizao.R
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.live.itembinder.ChannelAnchorItemBinder
import com.lormedex.feizao.model.AnchorBean
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.synthetic.main.dialog_channel_anchor_list.view.*
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.AndroidUtils

/**
 * 频道主播列表弹窗
 */
@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class ChannelAnchorListDialog : DialogFragment() {
    private lateinit var rootView: View
    private lateinit var adapter: MultiTypeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is created, or it has no effect.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialogTheme)
        adapter = MultiTypeAdapter()
        adapter.register(AnchorBean::class.java, ChannelAnchorItemBinder())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.dialog_channel_anchor_list, container, false)
        rootView.recyclerView.layoutManager = LinearLayoutManager(context)
        rootView.recyclerView.adapter = adapter
        return rootView
    }

    /**
     * 设置窗口属性
     */
    private fun initDialogUI() {
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            // A dim amount of zero leaves the screen behind the dialog undimmed.
            setDimAmount(0f)
            // The height is the second value from Utils.getScreenWH minus 200dp. For example,
            // 1920px at density 3 gives 1920 - 600 = 1320px.
            setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    Utils.getScreenWH(AndroidUtils.getContext())[1] - AndroidUtils.dpToPx(200))
        }
    }

    override fun onStart() {
        super.onStart()
        // This runs after super.onStart, when the dialog's window exists, so the window settings
        // take effect.
        initDialogUI()
        // TODO: mock list data
        val dataList = mutableListOf<AnchorBean>()
        dataList.add(AnchorBean())
        dataList.add(AnchorBean())
        dataList.add(AnchorBean())
        dataList.add(AnchorBean())
        dataList.add(AnchorBean())
        adapter.setItems(dataList)
        adapter.notifyDataSetChanged()
    }

    companion object {
        const val TAG = "ChannelAnchorListDialog"

        /**
         * 创建{@link ChannelAnchorListDialog}实例
         */
        @JvmStatic
        fun newInstance(): ChannelAnchorListDialog {
            // No arguments bundle is set, so the dialog carries no state across recreation.
            return ChannelAnchorListDialog()
        }
    }
}
