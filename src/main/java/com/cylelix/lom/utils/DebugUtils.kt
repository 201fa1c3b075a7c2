/*
 * Exports the app's default Realm database for debugging in one of two ways: it copies the
 * database to a debug folder in external app storage and logs an adb pull command, or it zips the
 * copy with a password and mails it through a FileProvider URI. clearDebugFolder removes that
 * folder.
 */
package com.cylelix.lom.utils

import android.content.Context

import androidx.core.content.FileProvider

import com.cylelix.framework.communication.MailUtils
import com.cylelix.framework.utils.FileUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.utils.sharing.SharingManager
import com.cylelix.lom.utils.zip.zip

import java.io.File
import java.util.Locale

object DebugUtils {

    private const val DEBUG_MAIL = "debug@mailhost.example"
    private const val TAG = "DebugUtils"
    private const val DEBUG_FOLDER = "debug"
    private const val ARCHIVE_FILE = "archive.zip"
    private const val ARCHIVE_PASSWORD = "<ARCHIVE_PASSWORD>"
    private const val REALM_FILE = "export.realm"

    fun clearDebugFolder(context: Context) {
        // getExternalFilesDir returns null when shared storage is unavailable, hence the null
        // check before deleting.
        val folder = context.getExternalFilesDir(DEBUG_FOLDER)

        if (folder != null) {
            if (folder.exists()) {
                FileUtils.deleteFile(folder)
            }
        }
    }

    fun copyRealmDatabaseToSDCard(context: Context) {
        val realm = RealmManager.getDefaultRealm()
        val realmFile = File(context.getExternalFilesDir(DEBUG_FOLDER), REALM_FILE)

        // we delete the previous file
        realmFile.delete()
        // Realm refuses to write a copy over an existing file, which is why the old export is
        // deleted first.
        realm.writeCopyTo(realmFile)

        LogUtils.d(TAG, "##################################################################################################################")
        LogUtils.d(TAG, "# Database copied to ${realmFile.absolutePath}")
        LogUtils.d(TAG, "# " + String.format(Locale.getDefault(), "adb pull %1\$s ~/Desktop/", realmFile.absolutePath))
        LogUtils.d(TAG, "##################################################################################################################")
    }

    fun sendRealmDatabaseByMail(context: Context) {
        val realm = RealmManager.getDefaultRealm()
        try {
            val realmFile = File(context.getExternalFilesDir(DEBUG_FOLDER), REALM_FILE)
            realmFile.delete()
            realm.writeCopyTo(realmFile)

            val files = ArrayList<File>()
            files.add(realmFile)

            // If zip returns null, the let block is skipped and no mail is sent.
            val zipFile = zip(files, File(context.getExternalFilesDir(DEBUG_FOLDER), ARCHIVE_FILE), ARCHIVE_PASSWORD)
            zipFile?.let {
                // The authority must match a FileProvider declared for this package with that
                // suffix, or getUriForFile throws and the catch below swallows the error.
                val realmUri = FileProvider.getUriForFile(context, context.packageName + ".fileproviderlegacy", it.file)
                MailUtils.sendMailWithAttachment(context, DEBUG_MAIL, "Debug", SharingManager.contactMailContent(context), realmUri)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
