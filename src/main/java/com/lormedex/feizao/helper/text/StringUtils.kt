package com.lormedex.feizao.helper.text

import android.content.Context
import com.gj.rong.utils.RichTextUtils

/**
 * Text of the room cards.
 */
object StringUtils {

    /** A room announcement for display, its emoji markers shown as emoji images. */
    @JvmStatic
    fun transform(context: Context, text: String?): CharSequence = RichTextUtils.toSpannable(context, text, null, null)

    /** The speech service's token, as the server hands it over. */
    @JvmStatic
    fun parseToken(token: String?): String? = token
}
