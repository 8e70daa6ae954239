/*
 * Shows a list of tags from which the user can pick up to three, and gives each picked tag one of
 * three styles. getView inflates a new row for each position and styles it from mSelect, matching
 * by value through isCurrentSelect. Each row's click handler adds the tag to mSelect or removes
 * it, takes or frees a style index in mHaveUseBg through getBgIndex, and tells the listener
 * whether any tag is selected. setSelect only copies the starting selection and does not redraw,
 * so it should be called before setData, which replaces the tags and refreshes the list.
 */
package com.lormedex.feizao.sound.viewbinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.lormedex.feizao.R
import com.lormedex.feizao.sound.SkillTagUtils
import com.lormedex.feizao.sound.interfaces.OnTagSelectListener
import com.lormedex.feizao.sound.model.KeyValueBean

/**
 * 技能标签适配器
 */
class SkillTagListAdapter(val context: Context, val listener: OnTagSelectListener?) : BaseAdapter() {

    private var mData: List<KeyValueBean>? = null    //所有标签
    private var mSelect: MutableList<KeyValueBean>? = null   //已选标签
    /**
     * Maps a row position to a style index from 0 to 2. getBgIndex adds entries and a deselecting
     * click removes them, so the indices held by selected rows stay distinct.
     */
    private var mHaveUseBg = mutableMapOf<Int, Int>()    //position和背景index

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_skill_tag, null)
        view.findViewById<TextView>(R.id.tvName).text = mData!![position].value
        // With no selection, the else branch draws every row with the unselected style 0.
        if (mSelect != null && !mSelect!!.isEmpty()) {
            val bean = mData!![position]
            if (isCurrentSelect(bean)) {
                view.findViewById<TextView>(R.id.tvName).isSelected = true
                // A row that is already selected keeps the background index it was given.
                val bgIndex = getBgIndex(position)
                view.findViewById<TextView>(R.id.tvName).setBackgroundResource(SkillTagUtils.getSkillTagDrawable(bgIndex, true))
                view.findViewById<TextView>(R.id.tvName).setTextColor(SkillTagUtils.getSkillTagColor(bgIndex, true))
                // Drawing a restored selected row also tells the listener that a selection exists.
                listener?.haveItemSelect(true)
            } else {
                view.findViewById<TextView>(R.id.tvName).isSelected = false
                view.findViewById<TextView>(R.id.tvName).setBackgroundResource(SkillTagUtils.getSkillTagDrawable(0, false))
                view.findViewById<TextView>(R.id.tvName).setTextColor(SkillTagUtils.getSkillTagColor(0, false))
            }
        } else {
            view.findViewById<TextView>(R.id.tvName).isSelected = false
            view.findViewById<TextView>(R.id.tvName).setBackgroundResource(SkillTagUtils.getSkillTagDrawable(0, false))
            view.findViewById<TextView>(R.id.tvName).setTextColor(SkillTagUtils.getSkillTagColor(0, false))
        }
        view.findViewById<TextView>(R.id.tvName).setOnClickListener {
            val tv = view.findViewById<TextView>(R.id.tvName)
            if (tv.isSelected) {    //取消选择
                view.findViewById<TextView>(R.id.tvName).isSelected = false
                mSelect!!.remove(mData!![position])
                view.findViewById<TextView>(R.id.tvName).setTextColor(SkillTagUtils.getSkillTagColor(0, false))
                view.findViewById<TextView>(R.id.tvName).setBackgroundResource(SkillTagUtils.getSkillTagDrawable(0, false))
                try {
                    // Frees this row's style index so that the next tag selected can take it.
                    mHaveUseBg.remove(position)
                } catch (e: Exception) {
                }
                // Reports false once the last selected tag is removed.
                listener?.haveItemSelect(mSelect?.isNotEmpty() == true)
            } else {    //选择
                // A null list counts as 0. With three tags already selected, tapping a fourth
                // returns at once, and nothing changes or is reported.
                if (mSelect?.size ?: 0 >= 3)
                    return@setOnClickListener
                // Creates the list on the first tap when setSelect gave no starting selection.
                if (mSelect == null)
                    mSelect = arrayListOf()
                view.findViewById<TextView>(R.id.tvName).isSelected = true
                val bgIndex = getBgIndex(position)
                view.findViewById<TextView>(R.id.tvName).setTextColor(SkillTagUtils.getSkillTagColor(bgIndex, true))
                view.findViewById<TextView>(R.id.tvName).setBackgroundResource(SkillTagUtils.getSkillTagDrawable(bgIndex, true))
                mSelect!!.add(mData!![position])
                listener?.haveItemSelect(true)
            }
        }
        return view
    }

    /**
     * 判断当前bean是否属于选中状态
     */
    private fun isCurrentSelect(get: KeyValueBean): Boolean {
        // A null or empty selection always means not selected.
        if (mSelect == null || mSelect!!.isEmpty())
            return false
        mSelect!!.forEach {
            // Tags match by their value text, so a bean passed to setSelect counts as selected
            // when its value equals this row's value.
            if (it.value == get.value)
                return true
        }
        return false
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
    fun getSelectData(): List<KeyValueBean> = mSelect ?: emptyList()

    override fun getItem(position: Int): Any? = mData?.get(position)

    override fun getCount(): Int = mData?.size ?: 0

    /**
     * 设置已选择的标签数据
     */
    fun setSelect(lastSelect: List<KeyValueBean>?) {
        // Keeps a new mutable copy, so adding and removing tags here does not change the caller's
        // list.
        this.mSelect = lastSelect?.toMutableList()
    }

    /**
     * 获取item的背景index
     */
    private fun getBgIndex(currentPosition: Int): Int {
        // A position keeps its own index; otherwise the first index not held by another position
        // is chosen from 0 to 2, so up to three selected tags get distinct styles; if all three
        // are taken, 0 is reused.
        mHaveUseBg[currentPosition]?.let { return it }
        // For example, with no position held, position 5 gets 0. If positions 5 and 8 then hold 0
        // and 1, position 2 gets 2.
        if (mHaveUseBg.isEmpty()) {
            mHaveUseBg[currentPosition] = 0
            return 0
        } else {
            for (i in 0 until 3) {
                if (!mHaveUseBg.containsValue(i)) {
                    mHaveUseBg[currentPosition] = i
                    return i
                }
            }
            // Reached only when indices 0, 1 and 2 are all held by other positions.
            mHaveUseBg[currentPosition] = 0
            return 0
        }
    }

    override fun getItemId(position: Int): Long = position.toLong()
}
