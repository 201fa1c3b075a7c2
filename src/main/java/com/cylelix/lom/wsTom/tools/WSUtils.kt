package com.cylelix.lom.wsTom.tools

import org.json.JSONObject

/**
 * The platform answers {"meta": {...}, "response": {...}}: these helpers read that envelope.
 */
object WSUtils {
    const val META_KEY = "meta"
    const val RESPONSE_KEY = "response"

    /**
     * The "response" object of an answer, or null when the answer has none.
     */
    @JvmStatic
    fun response(json: JSONObject?): JSONObject? = json?.optJSONObject(RESPONSE_KEY)

    /**
     * The "meta" object of an answer, or null when the answer has none.
     */
    @JvmStatic
    fun meta(json: JSONObject?): JSONObject? = json?.optJSONObject(META_KEY)

    /**
     * The message the server put in the meta of an error body, if any.
     */
    @JvmStatic
    fun errorMessage(errorBody: String?): String? {
        // Null and empty bodies return null without any parsing.
        if (errorBody.isNullOrEmpty()) {
            return null
        }
        return try {
            // A missing meta, a missing message or an empty message all give null.
            meta(JSONObject(errorBody))?.optString("message")?.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            null
        }
    }
}
