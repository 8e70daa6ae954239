/*
 * A Button that stays enabled only while every bound EditText has text, and that drops clicks
 * arriving within repeatTime milliseconds of the previous tap. Each bound field gets a TextWatcher
 * that recomputes the enabled state after every edit. Accepted clicks first hide the soft keyboard
 * and then reach the caller's listener. findViewById results are memoized in a lazily created map.
 */
package com.gj.basemodule.ui.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText

/**
 * 可以检测其绑定的所有EditText 是否有内容
 */
class NormalButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : Button(context, attrs, defStyleAttr) {

    private val editTextList = mutableListOf<EditText>()

    //避免同一按钮 瞬间点击多次造成的错误
    private var lastClickTime: Long = 0

    // 默认重复间隔时间
    private var repeatTime: Long = 600

    /**
     * 支持绑定多个 edit 文本
     */
    fun bindEditText(vararg editText: EditText) {
        editText.forEach {
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    updateEnabledState()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })
            editTextList.add(it)
            // Rechecks after each field is added, so binding an empty field disables the button at
            // once.
            updateEnabledState()
        }
    }

    fun setRepeatTime(time: Long) {
        this.repeatTime = time
    }

    /**
     * 检查 edittext 的状态
     */
    private fun updateEnabledState() {
        // Any empty field disables the button. It is enabled only when no field is empty, and with
        // no fields bound it is enabled.
        var checkResult = true
        editTextList.forEach { editText ->
            if (editText.text.isEmpty()) {
                checkResult = false
                this.isEnabled = false
            }
        }
        if (checkResult) {
            this.isEnabled = true
        }
    }

    /**
     * 重写 clickListener 主要避免用户快速点击
     */
    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener { v ->
            if (System.currentTimeMillis() - lastClickTime > repeatTime) {
                hideSoftInput(context, v)
                l?.onClick(v)
            }
            // Updated even for dropped taps, so each tap restarts the window. With repeatTime 600
            // and taps every 500 ms, only the first tap fires.
            lastClickTime = System.currentTimeMillis()
        }
    }

    private fun hideSoftInput(context: Context, v: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm?.hideSoftInputFromWindow(v.windowToken, 0)
    }

    private var viewCache: HashMap<Int, View?>? = null
    fun findCachedView(viewId: Int): View? {
        val viewCache = viewCache ?: HashMap<Int, View?>().apply { viewCache = this }
        var ret = viewCache[viewId]
        // A cached null is treated as a miss and searched again.
        if (ret == null) {
            ret = findViewById(viewId)
            viewCache[viewId] = ret
        }
        return ret
    }

    fun clearViewCache() {
        this.viewCache?.clear()
    }
}
