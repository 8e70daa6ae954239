/*
 * Shows the PK-win dialog: onCreate sets the layout and wires the close button, and setResult then
 * fills in the top contributor's nickname, avatar and the mod line.
 */
package com.lormedex.social.pk.widget

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lormedex.feizao.live.model.SocialPKUser
import com.lormedex.social.R
import com.gj.basemodule.ui.dialog.BaseDialog

/**
 * PK win dialog: shows the winner's top contributor (user) and the mod line under it.
 * setResult must be called after show(), once the views exist.
 */
class PKResultDialog(context: Context) : BaseDialog(context, R.style.base_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_social_pk_result)
        requireViewById<TextView>(R.id.btnPKResultClose).setOnClickListener { dismiss() }
    }

    fun setResult(user: SocialPKUser?, mod: String?) {
        // A null user leaves the nickname empty.
        requireViewById<TextView>(R.id.tvPKResultUserNickname).text = user?.nickname ?: ""
        // With no head picture, no load starts and the avatar keeps whatever the layout already
        // shows.
        user?.headPic?.let {
            Glide.with(context).load(it).into(requireViewById<ImageView>(R.id.ivPKResultUserAvatar))
        }
        // A null mod shows as empty text.
        requireViewById<TextView>(R.id.tvPKResultMod).text = mod ?: ""
    }
}
