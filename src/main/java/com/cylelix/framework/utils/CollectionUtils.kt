package com.cylelix.framework.utils

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

object CollectionUtils {
    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean {
        return collection == null || collection.isEmpty()
    }

    @JvmStatic
    fun isEmpty(map: Map<*, *>?): Boolean {
        return map == null || map.isEmpty()
    }

    /**
     * @return the value stored for the key, or defaultValue when the key is null or has no value.
     */
    @JvmStatic
    fun <K, V> getOrDefault(map: Map<K, V>, key: K?, defaultValue: V): V {
        if (key == null) {
            return defaultValue
        }
        // A key mapped to null also gives defaultValue.
        return map[key] ?: defaultValue
    }

    /**
     * Builds an ordered map from alternating keys and values, for example ("training", "42",
     * "sequence", "7") gives {training=42, sequence=7}.
     * A pair whose key or value is null is left out, and a last key without a value is ignored.
     */
    @JvmStatic
    fun <T> orderedMapFromPairs(vararg keysAndValues: T?): LinkedHashMap<T, T> {
        val map = LinkedHashMap<T, T>()
        var index = 0
        // Five arguments give two pairs; the fifth is dropped.
        while (index + 1 < keysAndValues.size) {
            val key = keysAndValues[index]
            val value = keysAndValues[index + 1]
            if (key != null && value != null) {
                // A repeated key takes the later value but keeps its first position.
                map[key] = value
            }
            index += 2
        }
        return map
    }

    /**
     * Copies the map into a Bundle. Nested maps become nested bundles, null values are stored as
     * null and values of an unsupported type are stored as their string form.
     */
    @JvmStatic
    fun bundleFromMap(map: Map<String, *>?): Bundle {
        val bundle = Bundle()
        if (map == null) {
            return bundle
        }
        for ((key, value) in map) {
            when (value) {
                // A null value is stored as a null string.
                null -> bundle.putString(key, null)
                is String -> bundle.putString(key, value)
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Double -> bundle.putDouble(key, value)
                is Float -> bundle.putFloat(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                is Map<*, *> -> bundle.putBundle(key, bundleFromMap(value.entries.associate { it.key.toString() to it.value }))
                is Bundle -> bundle.putBundle(key, value)
                is Parcelable -> bundle.putParcelable(key, value)
                is Serializable -> bundle.putSerializable(key, value)
                else -> bundle.putString(key, value.toString())
            }
        }
        return bundle
    }
}
