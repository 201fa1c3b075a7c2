/*
 * Developer helpers: short toasts for unavailable features, and copying the app's private SQLite
 * databases to external storage, either one by name or all at once. Results are logged instead of
 * thrown.
 */
package com.cylelix.framework.platform

import android.content.Context
import android.os.Environment
import android.widget.Toast
import com.cylelix.framework.utils.FileUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.R

import java.io.File
import java.io.IOException

object DevelopmentUtils {
    fun showNotImplementedToast(context: Context?) {
        Toast.makeText(context, R.string.not_available, Toast.LENGTH_SHORT).show()
    }

    fun showNotInThisVersionToast(context: Context?) {
        Toast.makeText(context, R.string.not_available_in_version, Toast.LENGTH_SHORT).show()
    }

    fun copySQLDatabaseToSD(context: Context, dbName: String, savedDBName: String) {
        val dbFile = context.getDatabasePath(dbName)
        // A missing database is logged and skipped. Only an IOException from the copy is caught.
        if (dbFile.exists()) {
            try {
                // The target sits directly in the external storage root, so savedDBName "app.db"
                // gives <root>/app.db.
                val targetPath = File(Environment.getExternalStorageDirectory(), savedDBName)
                FileUtils.copyFile(dbFile, targetPath)
                LogUtils.d("Saving $dbName to $savedDBName on SD Card: successful")
            } catch (e: IOException) {
                LogUtils.e("Error while saving database to SD: ${e.message}")
                e.printStackTrace()
            }

        } else {
            LogUtils.e("Database $dbName does not exists and therefore can not be copied to SD")
        }
    }

    fun copyAllSQLDatabasesToSD(context: Context) {
        // Each copy is saved under the database's own name.
        for (dbName in context.databaseList()) {
            copySQLDatabaseToSD(context, dbName, dbName)
        }
    }

}
