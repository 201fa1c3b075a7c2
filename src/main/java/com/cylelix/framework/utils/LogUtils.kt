package com.cylelix.framework.utils

import android.util.Log

/**
 * Wraps android.util.Log. The one-argument forms use DEFAULT_TAG, and a null message is logged
 * as "null" instead of making Log throw.
 */
object LogUtils {
    const val SEPARATOR = "----------------------------------------"

    private const val DEFAULT_TAG = "LOM"

    @JvmStatic
    fun v(message: String?) {
        v(DEFAULT_TAG, message)
    }

    @JvmStatic
    fun v(tag: String?, message: String?) {
        // Kotlin's toString on a null String gives "null".
        Log.v(tag ?: DEFAULT_TAG, message.toString())
    }

    @JvmStatic
    fun d(message: String?) {
        d(DEFAULT_TAG, message)
    }

    @JvmStatic
    fun d(tag: String?, message: String?) {
        Log.d(tag ?: DEFAULT_TAG, message.toString())
    }

    @JvmStatic
    fun i(message: String?) {
        i(DEFAULT_TAG, message)
    }

    @JvmStatic
    fun i(tag: String?, message: String?) {
        Log.i(tag ?: DEFAULT_TAG, message.toString())
    }

    @JvmStatic
    fun w(tag: String?, message: String?) {
        Log.w(tag ?: DEFAULT_TAG, message.toString())
    }

    @JvmStatic
    fun e(message: String?) {
        e(DEFAULT_TAG, message)
    }

    /**
     * @param withStackTrace when true, the current call stack is logged with the message, so the
     * log shows where the error was reported from.
     */
    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, message: String?, withStackTrace: Boolean = false) {
        if (withStackTrace) {
            // The Throwable is never thrown; it only carries the stack of this call, which Log
            // prints under the message.
            Log.e(tag ?: DEFAULT_TAG, message.toString(), Throwable("Logged from"))
        } else {
            Log.e(tag ?: DEFAULT_TAG, message.toString())
        }
    }
}
