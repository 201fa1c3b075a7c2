/*
 * Base for the WebView JavaScript interfaces. It provides helpers that read one value from a JSON
 * object string sent by JavaScript, plus a shared "{}" fallback.
 */
package com.cylelix.lom.utils.web.interfaces

import android.text.TextUtils

import com.cylelix.framework.utils.JSONUtils
import com.cylelix.framework.utils.ValuesUtils

import org.json.JSONException
import org.json.JSONObject

open class BaseWebInterface {

    companion object {
        /**
         * Returned by subclasses on exceptions and missing entities.
         */
        const val EMPTY_JSON_STRING = "{}"
        const val KEY = "key"
        const val VALUE = "value"
    }

    // Convenience methods for input parameters
    protected fun getStringFromInputJSON(key: String, javascriptParameters: String?): String {
        // The whole string is parsed on every call. A missing key passes null to ValuesUtils.
        val parameters = getParametersMap(javascriptParameters)
        return ValuesUtils.stringFromObject(parameters[key])
    }

    protected fun getIntFromInputJSON(key: String, javascriptParameters: String?): Int {
        val parameters = getParametersMap(javascriptParameters)
        return ValuesUtils.integerFromObject(parameters[key])
    }

    private fun getParametersMap(javascriptParameters: String?): Map<String, Any?> {
        // A null or "" string skips parsing. Malformed JSON, or JSON that is not an object such as
        // "[1]", lands in the catch. Both paths give an empty map, so every lookup sees null.
        return if (TextUtils.isEmpty(javascriptParameters)) {
            hashMapOf()
        } else {
            try {
                JSONUtils.jsonObjectToMap(JSONObject(javascriptParameters))

            } catch (e: JSONException) {
                e.printStackTrace()

                hashMapOf()
            }
        }
    }

}
