package com.cylelix.framework.utils

import org.json.JSONArray
import org.json.JSONObject

/**
 * Converts between org.json values and plain Java collections, recursively. JSON objects become
 * LinkedHashMaps (keeping the key order), JSON arrays become ArrayLists and JSONObject.NULL
 * becomes null; the other way round, null becomes JSONObject.NULL.
 */
object JSONUtils {
    @JvmStatic
    fun javaMapToJSONObject(map: Map<*, *>?): JSONObject {
        val jsonObject = JSONObject()
        if (map == null) {
            return jsonObject
        }
        for ((key, value) in map) {
            // JSON keys are strings; a null key is skipped.
            if (key != null) {
                // Keys are compared by their string form, so a later key 1 replaces an earlier
                // "1".
                jsonObject.put(key.toString(), javaObjectToJSONValue(value))
            }
        }
        return jsonObject
    }

    @JvmStatic
    fun javaListToJSONArray(list: Collection<*>?): JSONArray {
        val jsonArray = JSONArray()
        list?.forEach { jsonArray.put(javaObjectToJSONValue(it)) }
        return jsonArray
    }

    @JvmStatic
    fun jsonObjectToMap(jsonObject: JSONObject?): HashMap<String, Any?> {
        // Declared as HashMap, but a LinkedHashMap, so iteration follows the JSON key order.
        val map = LinkedHashMap<String, Any?>()
        if (jsonObject == null) {
            return map
        }
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            map[key] = jsonObjectToJavaObject(jsonObject.opt(key))
        }
        return map
    }

    /**
     * @return a map for a JSONObject, a list for a JSONArray, null for JSONObject.NULL and the
     * value itself otherwise.
     */
    @JvmStatic
    fun jsonObjectToJavaObject(json: Any?): Any? {
        return when (json) {
            null, JSONObject.NULL -> null
            is JSONObject -> jsonObjectToMap(json)
            is JSONArray -> {
                val list = ArrayList<Any?>(json.length())
                for (index in 0 until json.length()) {
                    // JSONObject.NULL elements become null entries, so the list keeps the array
                    // length.
                    list.add(jsonObjectToJavaObject(json.opt(index)))
                }
                list
            }
            else -> json
        }
    }

    private fun javaObjectToJSONValue(value: Any?): Any {
        return when (value) {
            null -> JSONObject.NULL
            is JSONObject, is JSONArray -> value
            is Map<*, *> -> javaMapToJSONObject(value)
            is Collection<*> -> javaListToJSONArray(value)
            is Array<*> -> javaListToJSONArray(value.asList())
            // Numbers, strings and booleans are kept; other types fall back to their string form.
            else -> JSONObject.wrap(value) ?: value.toString()
        }
    }
}
