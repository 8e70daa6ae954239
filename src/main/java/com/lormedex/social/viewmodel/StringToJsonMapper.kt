package com.lormedex.social.viewmodel

import io.reactivex.functions.Function
import org.json.JSONObject

/**
 * 字符串转 JSON 映射。
 * 把原始字符串解析为 JSONObject；非法 JSON 会抛出 JSONException。
 */
internal object StringToJsonMapper : Function<String, JSONObject> {
    override fun apply(t: String): JSONObject {
        return parseJson(t)
    }

    /**
     * A malformed string throws JSONException, which surfaces as an onError in the stream rather
     * than a dropped item.
     */
    private fun parseJson(it: String): JSONObject {
        return JSONObject(it)
    }
}
