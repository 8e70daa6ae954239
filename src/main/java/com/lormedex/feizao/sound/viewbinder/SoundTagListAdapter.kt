/*
 * Shows a list of tags from which exactly one can be chosen. getView inflates a new row for each
 * position. A row whose value equals mSelect's value is marked selected and its TextView is saved
 * in mListTextView. Tapping an unselected row makes it mSelect, clears the selected state of the
 * saved TextView, marks this row and tells the listener. Tapping the selected row does nothing, so
 * the choice can change but not be cleared. setSelect does not redraw, so it should come before
 * setData.
 */
package com.lormedex.feizao.sound.viewbinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.lormedex.feizao.R
import com.lormedex.feizao.sound.interfaces.OnTagSelectListener
import com.lormedex.feizao.sound.model.KeyValueBean

/**
 * 声音标签适配器
 */
class SoundTagListAdapter(val context: Context, val listener: OnTagSelectListener?) : BaseAdapter() {

    private var mData: List<KeyValueBean>? = null
    private var mSelect: KeyValueBean? = null
    /**
     * The TextView now shown as selected, so a click can unselect it directly without redrawing
     * the list.
     */
    private var mListTextView: TextView? = null

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_sound_tag, null)
        view.findViewById<TextView>(R.id.tvName).text = mData!![position].value
        if (mSelect != null) {
            val bean = mData!![position]
            // Rows match the chosen tag by value text, not by object identity.
            if (bean.value.equals(mSelect!!.value)) {
                view.findViewById<TextView>(R.id.tvName).isSelected = true
                mListTextView = view.findViewById(R.id.tvName)
                listener?.haveItemSelect(true)
            }
        }
        view.findViewById<TextView>(R.id.tvName).setOnClickListener {
            val tv = view.findViewById<TextView>(R.id.tvName)
            // Only an unselected row reacts to a tap.
            if (!tv.isSelected) {
                mSelect = mData!![position]
                mListTextView?.isSelected = false
                view.findViewById<TextView>(R.id.tvName).isSelected = true
                mListTextView = view.findViewById(R.id.tvName)
                listener?.haveItemSelect(true)
            }
        }
        return view
    }

    /**
     * 设置选择的标签
     */
    fun setSelect(text: KeyValueBean?) {
        this.mSelect = text
    }

    /**
     * 设置UI的所有数据
     */
    fun setData(data: List<KeyValueBean>?) {
        this.mData = data
        notifyDataSetChanged()
    }

    /**
     * 获取已选择的标签数据
     */
    fun getSelectBean() = mSelect

    override fun getItem(position: Int): Any? = mData?.get(position)

    override fun getCount(): Int = mData?.size ?: 0

    override fun getItemId(position: Int): Long = position.toLong()
}
