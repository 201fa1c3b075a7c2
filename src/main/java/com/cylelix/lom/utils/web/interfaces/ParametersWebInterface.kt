/*
 * Hands a fixed set of string parameters to JavaScript, escaped for JavaScript once at
 * construction. The page can read one value by key, or all of them as a JSON object string, and
 * both read the same escaped map.
 */
package com.cylelix.lom.utils.web.interfaces

import android.webkit.JavascriptInterface
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.framework.utils.JSONUtils
import com.cylelix.lom.utils.StringUtils
import java.util.HashMap

class ParametersWebInterface(params: Map<String, String>) : BaseWebInterface() {
    private val escapedParams: Map<String, String> = escapeParams(params)

    @JavascriptInterface
    operator fun get(param: String?): String? {
        // An unknown key yields null.
        return escapedParams[param]
    }

    @JavascriptInterface
    fun getAll(): String {
        return JSONUtils.javaMapToJSONObject(escapedParams).toString()
    }

    private fun escapeParams(params: Map<String, String>): Map<String, String> {
        val escapedParams = HashMap<String, String>()
        // An empty input gives an empty map rather than null, so getAll still has a map to
        // serialize.
        if (CollectionUtils.isEmpty(params)) {
            return escapedParams
        }

        for ((key, value) in params) {
            escapedParams[key] = StringUtils.escapeString(value, StringUtils.EscapingMethod.JSEscaping)
        }

        return escapedParams
    }
}
