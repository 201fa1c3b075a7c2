package com.cylelix.lom.utils.preferences

import android.content.Context
import android.content.SharedPreferences
import com.cylelix.lom.LOMCoreApplication
import java.util.UUID

/**
 * Key/value settings of the application, kept in its default SharedPreferences file.
 */
object PreferencesUtils {

    private const val UUID_KEY = "installation_uuid"

    /**
     * Looked up on each access; this is the name of the default preferences file, so screens using
     * the default preferences see the same values.
     */
    private val preferences: SharedPreferences
        get() {
            val context = LOMCoreApplication.get()
            return context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
        }

    /**
     * The stored value as it was written, or null when the key is absent.
     */
    @JvmStatic
    operator fun get(key: String): Any? = preferences.all[key]

    /**
     * The stored value, or [defaultValue] when the key is absent or holds another kind of value.
     * A stored number comes back in the numeric type of the default, so a value written as a Long
     * reads as an Int when the default is an Int.
     */
    @JvmStatic
    operator fun <T> get(key: String, defaultValue: T): T {
        val value = preferences.all[key] ?: return defaultValue
        // Converts to the default's numeric type: a stored Long 5 read with default 0 gives Int 5;
        // a Long beyond the Int range keeps only its low 32 bits.
        val converted: Any = if (value is Number) {
            when (defaultValue) {
                is Int -> value.toInt()
                is Long -> value.toLong()
                is Float -> value.toFloat()
                is Double -> value.toDouble()
                else -> value
            }
        } else {
            value
        }
        // javaObjectType checks an Int default against Integer, not primitive int, which no boxed
        // value matches; a String stored under the key returns the default.
        if (defaultValue != null && !defaultValue!!::class.javaObjectType.isInstance(converted)) {
            return defaultValue
        }
        @Suppress("UNCHECKED_CAST")
        return converted as T
    }

    /**
     * Stores a Boolean, Int, Long, Float or String; null removes the key.
     */
    @JvmStatic
    operator fun set(key: String, value: Any?) {
        val editor = preferences.edit()
        when (value) {
            // Double is not accepted and throws; read it back only after storing it as a Float or
            // a String.
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            is String -> editor.putString(key, value)
            else -> throw IllegalArgumentException("Preference $key cannot store a ${value.javaClass.name}")
        }
        // apply writes to disk in the background; reads in this process see the new value at once.
        editor.apply()
    }

    @JvmStatic
    fun contains(key: String): Boolean = preferences.contains(key)

    @JvmStatic
    fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }

    /**
     * The identifier of this installation, generated on first use and kept until the application
     * data is cleared.
     */
    @JvmStatic
    fun getUUID(): String {
        var uuid = preferences.getString(UUID_KEY, null)
        if (uuid == null) {
            uuid = UUID.randomUUID().toString()
            // Stored right away, so later calls return this same identifier.
            preferences.edit().putString(UUID_KEY, uuid).apply()
        }
        return uuid
    }

    /**
     * SharedPreferences keeps only a weak reference to the listener: the caller must hold it.
     */
    @JvmStatic
    fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        preferences.registerOnSharedPreferenceChangeListener(listener)
    }

    @JvmStatic
    fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
