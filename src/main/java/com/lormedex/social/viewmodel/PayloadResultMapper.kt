/*
 * Pulls the string stored under payload.result out of a JSON object.
 */
package com.lormedex.social.viewmodel

import io.reactivex.functions.Function
import org.json.JSONObject

/**
 * 负载结果提取映射。
 * 从 { payload: { result: ... } } 中取出 result 字符串。
 */
internal object PayloadResultMapper : Function<JSONObject, String> {
    override fun apply(t: JSONObject): String {
        return extractResult(t)
    }

    private fun extractResult(it: JSONObject): String {
        // A missing key throws JSONException, which reaches the stream as an error.
        return it.getJSONObject("payload").getString("result")
    }
}
