/*
 * Builds colored system chat lines for PK start and PK result events. Each line starts with a
 * white system prefix followed by message text in one accent color. A nickname, where one is
 * shown, appears in a second color between two message parts. getResultMessage picks its text by
 * result status, while getStartMessage always builds the same four-part start line.
 */
package com.lormedex.social.viewmodel

import android.text.SpannableString
import android.text.SpannableStringBuilder
import com.lormedex.feizao.android.util.SpanUtils
import com.lormedex.feizao.live.model.OnAudioPkResult
import com.lormedex.social.R
import tv.zenlemex.core.util.AndroidUtils

object PKResultSystemMessage {
    /**
     * Only statuses 0, -1 and 1 append anything, so any other status leaves the builder empty and
     * yields null.
     */
    fun getResultMessage(pkResult: OnAudioPkResult): SpannableStringBuilder? {
        val result = SpannableStringBuilder()
        // Status 0 gives the prefix plus the draw text.
        if (pkResult.status == 0) {
            val span1: SpannableString =
                SpanUtils.createColorSpan(AndroidUtils.getString(R.string.system_msg), "#FFFFFF")
            val span2: SpannableString =
                SpanUtils.createColorSpan(AndroidUtils.getString(R.string.social_pk_draw), "#73F7CD")
            result.append(span1)
            result.append(span2)
        } else if (pkResult.status == -1) {
            val span1: SpannableString =
                SpanUtils.createColorSpan(AndroidUtils.getString(R.string.system_msg), "#FFFFFF")
            val span2: SpannableString =
                SpanUtils.createColorSpan(AndroidUtils.getString(R.string.social_pk_failed), "#73F7CD")
            result.append(span1)
            result.append(span2)
        } else if (pkResult.status == 1) {
            val span1: SpannableString =
                SpanUtils.createColorSpan(AndroidUtils.getString(R.string.system_msg), "#FFFFFF")
            val span2: SpannableString =
                SpanUtils.createColorSpan(AndroidUtils.getString(R.string.social_pk_win_1), "#73F7CD")
            val span3: SpannableString =
                SpanUtils.createColorSpan(pkResult.user?.nickname, "#FBB872")
            val span4: SpannableString =
                SpanUtils.createColorSpan(AndroidUtils.getString(R.string.social_pk_win_2), "#73F7CD")
            result.append(span1)
            result.append(span2)
            result.append(span3)
            result.append(span4)
        }
        // An empty builder can only come from an unhandled status, and in that case callers get
        // null rather than an empty line.
        if (result.isEmpty()) {
            return null
        }
        return result
    }

    /**
     * Unlike the result message, this never returns null. The given nickname sits between the two
     * start text parts.
     */
    fun getStartMessage(nickname: String): SpannableStringBuilder {
        val result = SpannableStringBuilder()
        val span1: SpannableString =
            SpanUtils.createColorSpan(AndroidUtils.getString(R.string.system_msg), "#FFFFFF")
        val span2: SpannableString =
            SpanUtils.createColorSpan(AndroidUtils.getString(R.string.social_pk_start_1), "#73F7CD")
        val span3: SpannableString =
            SpanUtils.createColorSpan(nickname, "#FBB872")
        val span4: SpannableString =
            SpanUtils.createColorSpan(AndroidUtils.getString(R.string.social_pk_start_2), "#73F7CD")
        result.append(span1)
        result.append(span2)
        result.append(span3)
        result.append(span4)
        return result
    }
}
