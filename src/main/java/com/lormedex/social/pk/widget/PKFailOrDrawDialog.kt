/*
 * Shows the lost-or-drawn PK dialog: onCreate sets the layout and wires the close button, and
 * setDraw then sets the title text.
 */
package com.lormedex.social.pk.widget

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.lormedex.social.R
import com.gj.basemodule.ui.dialog.BaseDialog

/**
 * PK lost or drawn dialog; setDraw picks the title. Call it after show(), once the views exist.
 */
class PKFailOrDrawDialog(context: Context) : BaseDialog(context, R.style.base_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_social_pk_fail_or_draw)
        requireViewById<TextView>(R.id.btnPKFailClose).setOnClickListener { dismiss() }
    }

    fun setDraw(draw: Boolean) {
        // requireViewById throws when the view is not found, so calling this before the content
        // view is set in onCreate fails.
        requireViewById<TextView>(R.id.tvPKFailTitle).setText(if (draw) R.string.social_pk_draw else R.string.social_pk_failed)
    }
}
