/*
 * Shows a dialog for picking a duration in minutes, either from three preset radio buttons whose
 * values come from defaultOption in seconds or from a custom text field. onCreate preselects an
 * option from the value passed to setLastInputValue, so that call must come before the dialog is
 * first shown. It also fills the custom field from the stored user config and wires listeners that
 * keep the custom option and the presets exclusive. getTime resolves the current choice for both
 * the confirm button and dismiss, which saves it.
 */
package com.lormedex.social.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.lormedex.social.R
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.BaseDialog

import m.framework.utils.Utils

import tv.zenlemex.core.util.AndroidUtils

class SocialLiveDurationDialog(context: Context, val defaultOption: MutableList<Int>) :
    BaseDialog(context, R.style.base_dialog) {

    /**
     * Last chosen duration in minutes, compared with defaultOption after multiplying by 60; a
     * negative value selects the first preset.
     */
    private var lastSelectValue = 0

    var timeBlock: ((Int) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_social_live_duration)
        window?.attributes?.width = Utils.getScreenWidth(AndroidUtils.getContext()) - AndroidUtils.dpToPx(40) * 2

        // 设置默认选项
        when (lastSelectValue * 60) {
            // Example: with defaultOption [600, 900, 1800] and a last value of 15, 15 * 60 = 900
            // matches the second entry and rb15 is checked; defaultOption needs at least three
            // entries.
            defaultOption[0] -> {
                findViewById<RadioButton>(R.id.rb10).isChecked = true
            }
            defaultOption[1] -> {
                findViewById<RadioButton>(R.id.rb15).isChecked = true
            }
            defaultOption[2] -> {
                findViewById<RadioButton>(R.id.rb30).isChecked = true
            }
            else -> {
                // A non-negative value matching no preset, including the initial 0, is treated as
                // a custom duration.
                if (lastSelectValue < 0) {
                    findViewById<RadioButton>(R.id.rb10).isChecked = true
                } else {
                    findViewById<RadioButton>(R.id.rbCustomer).isChecked = true
                }
            }
        }
        findViewById<RadioButton>(R.id.rb10).text =
            AndroidUtils.getFormattedString(R.string.min_p, defaultOption[0] / 60)
        findViewById<RadioButton>(R.id.rb15).text =
            AndroidUtils.getFormattedString(R.string.min_p, defaultOption[1] / 60)
        findViewById<RadioButton>(R.id.rb30).text =
            AndroidUtils.getFormattedString(R.string.min_p, defaultOption[2] / 60)
        val customerValue = UserInfoConfig.getInstance().customAudioDuring.toInt()
        // A negative stored value means no custom entry, since dismiss writes -1 for an empty
        // field; stored 20 fills the field only if 1200 is not among the presets.
        if (customerValue >= 0) {
            if (!defaultOption.contains(customerValue * 60)) {
                findViewById<EditText>(R.id.etCustom).setText(customerValue.toString())
            }
        }

        checkSettings()

        findViewById<TextView>(R.id.btnConfirm).setOnClickListener {
            val duration = getTime()
            // Accepts 3 to 60 inclusive; unparsable custom text gives -1 and fails this check. The
            // dialog is not closed here.
            if (duration > 60 || duration < 3) {
                AndroidUtils.showToastRes(R.string.social_live_duration)
            } else {
                timeBlock?.invoke(duration)
            }
        }
    }

    fun setLastInputValue(value: Int) {
        this.lastSelectValue = value
    }

    /**
     * Runs on every dismissal, saving the custom text (or -1 when empty) and the resolved minutes
     * even if they were rejected by confirm.
     */
    override fun dismiss() {
        val value = findViewById<EditText>(R.id.etCustom).text.toString()
        if (!TextUtils.isEmpty(value)) {
            UserInfoConfig.getInstance().updateCustomAudioDuring(value)
        } else {
            UserInfoConfig.getInstance().updateCustomAudioDuring("-1")
        }
        UserInfoConfig.getInstance().updateSelectAudioDuring(getTime().toString())
        super.dismiss()
    }

    private fun getTime(): Int {
        // The else branch covers the custom option, because selecting it clears the group; for
        // example the text " 25 " trims to 25.
        return when (findViewById<RadioGroup>(R.id.rgDuration).checkedRadioButtonId) {
            R.id.rb10 -> defaultOption[0] / 60
            R.id.rb15 -> defaultOption[1] / 60
            R.id.rb30 -> defaultOption[2] / 60
            else -> {
                try {
                    val customText = findViewById<EditText>(R.id.etCustom).text.toString()
                    customText.trim().toInt()
                } catch (e: Exception) {
                    -1
                }
            }
        }
    }

    private fun checkSettings() {
        // 监听RadioGroup选择变化
        findViewById<RadioGroup>(R.id.rgDuration).setOnCheckedChangeListener { _, checkedId ->
            if (checkedId != -1) {
                findViewById<RadioButton>(R.id.rbCustomer).isChecked = false
            }
        }

        // 触摸自定义输入框时切换到自定义选项
        findViewById<EditText>(R.id.etCustom).setOnTouchListener { _, _ ->
            findViewById<RadioButton>(R.id.rbCustomer).isChecked = true
            findViewById<RadioGroup>(R.id.rgDuration).clearCheck()
            // Returning false lets the field still handle the touch, so it gains focus and places
            // the cursor as usual.
            false
        }

        findViewById<RadioButton>(R.id.rbCustomer).setOnClickListener {
            findViewById<RadioGroup>(R.id.rgDuration).clearCheck()
            findViewById<EditText>(R.id.etCustom).requestFocus()
            findViewById<RadioButton>(R.id.rbCustomer).isChecked = true
        }
    }
}
