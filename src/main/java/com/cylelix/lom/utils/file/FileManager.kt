/*
 * Loads bundled asset files through the application's asset manager as text, and parses that text
 * into objects with Gson.
 */
package com.cylelix.lom.utils.file

import com.google.gson.Gson
import com.cylelix.lom.LOMCoreApplication

object FileManager {
    fun readAssetAsString(path: String): String =
        LOMCoreApplication.get().assets.open(path).bufferedReader().use { it.readText() }

    fun <T> readAssetAsObject(path: String, clazz: Class<T>): T = Gson().fromJson(readAssetAsString(path), clazz)
}
