/*
 * Opens a block's document in an external viewer app. executeAction prefers the block's URL, which
 * is handed to the server connection to download and open. Otherwise it opens the block's local
 * file. That file is resolved through the AssetsManager and, unless it is a bundled
 * "android_asset" path, first copied into an external temp folder. It is then exposed as a content
 * URI under the package's ".fileprovider" authority with the StreamProvider prefix and sent in an
 * ACTION_VIEW intent with read permission.
 */
package com.cylelix.lom.data.blockUtils.actions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.commonsware.cwac.provider.StreamProvider
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.framework.utils.FileUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.blockUtils.BlockInterface
import com.cylelix.lom.data.blockUtils.BlocksActionsManager
import com.cylelix.lom.serverConnection.ServerConnection
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.localization.LocalizationManager
import java.io.File
import java.io.IOException

class OpenDocumentBlockAction : BlocksActionsManager.Action {
    override fun actionCode(): String {
        return "global.openDocument"
    }

    /**
     * A non-empty URL takes priority over the file; if both are empty the action does nothing.
     */
    override fun executeAction(context: Context, block: BlockInterface, assetsManager: AssetsManager) {
        val urlString = block.url
        if (TextUtils.isEmpty(urlString)) {
            val file = block.file
            if (!TextUtils.isEmpty(file)) {
                openFromFile(context, file!!, assetsManager)
            }
        } else {
            openFromUrl(context, urlString!!)
        }
    }

    override fun getDefaultLocaKey(context: Context, block: BlockInterface): String {
        return "block.button.openDocument"
    }

    override fun getPicto(context: Context, block: BlockInterface): Int {
        return R.drawable.ic_button_document
    }

    override fun getStyleKey(context: Context, block: BlockInterface): String {
        return "buttonBordered"
    }

    private fun openFromFile(context: Context, file: String, assetsManager: AssetsManager) {
        // The last path segment of the file string becomes the name of the temp copy, e.g.
        // "docs/guide.pdf" is copied as "guide.pdf".
        if (openDocument(context, file, Uri.parse(file).lastPathSegment, assetsManager)) {
            // Tracking only happens when openDocument reports that a viewer activity was actually
            // started.
            EventsTrackingManager.trackEvent("DocumentOpened", "Media", CollectionUtils.orderedMapFromPairs("training", assetsManager.assetsManagerID, "media", file), false)
            EventsTrackingManager.trackView("Document")
        }
    }

    private fun openFromUrl(context: Context, url: String) {
        ServerConnection.sharedInstance().downloadFileToTempFolderAndOpenIt(context, url, null)
        // Unlike the file path, tracking here is recorded right after the download is requested,
        // without waiting for any result.
        EventsTrackingManager.trackEvent("DocumentOpenedFromCommunication", "Media", CollectionUtils.orderedMapFromPairs("media", url), false)
        EventsTrackingManager.trackView("Document")
    }

    private fun openDocument(context: Context,
                             file: String,
                             filename: String?,
                             assetsManager: AssetsManager): Boolean {

        var isFileOpened = false

        // A file the AssetsManager cannot resolve aborts with false, before any copy or intent.
        val fd = assetsManager.fileDescriptorForFile(file) ?: return false

        // Bundled asset paths are used as they are; other files are copied first, and a failed
        // copy aborts with false.
        val fileDescriptor = if (!fd.absolutePath.contains("android_asset")) {
            // copy file to temp folder
            copyFileToTempFolder(context, fd, filename) ?: return false
        } else {
            fd
        }

        val path = fileDescriptor.absolutePath

        try {

            // When returning a uri from a backed-provider it has to be like:
            // content://my.authority/@my.authority/mountPoint/pathToFile

            // Mount point is used to create a virtual root path on which you can map
            // different files. For this it is mandatory to call .appendPath(StreamProvider
            // .getUriPrefix(authority)) when building the uri.

            // PathToFile is relative to this virtual root. It can be mapped to a resource
            // file or a local file

            val authority = context.packageName + ".fileprovider"
            var uri = Uri.parse("content://$authority")
            // Copied files live under the external files dir, so that prefix is stripped to get a
            // path relative to the provider root. For example,
            // "<externalFiles>/tempFolder/guide.pdf" becomes "/tempFolder/guide.pdf".
            val extractedPath = if (!path.contains("android_asset")) {
                path.replace(context.getExternalFilesDir(null)!!.absolutePath, "")
            } else path

            uri = uri.buildUpon()
                    .appendPath(StreamProvider.getUriPrefix(authority))
                    .appendPath(extractedPath)
                    .build()

            val fileIntent = Intent(Intent.ACTION_VIEW)
            fileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The MIME type is looked up from the built content URI so viewer apps can match the
            // intent.
            fileIntent.setDataAndType(uri, context.contentResolver.getType(uri))
            try {
                context.startActivity(fileIntent)
                isFileOpened = true
            } catch (e: ActivityNotFoundException) {
                AlertsUtils.alertError(LocalizationManager.localizedString("MainActivity.noApplicationFoundError.message"))
            }

        } catch (e: Exception) {
            // Any other failure while building or launching the URI is only logged, and the method
            // returns false.
            LogUtils.e(TAG, "The selected file can't be opened: " + fileDescriptor.absolutePath)
        }

        return isFileOpened
    }

    private fun copyFileToTempFolder(context: Context, file: File, newFilename: String?): File? {
        try {
            // The copy is placed in the TEMP_FOLDER subfolder of the external files dir, under the
            // given name.
            val destinationFile = File(context.getExternalFilesDir(TEMP_FOLDER), newFilename)

            // A previous copy with the same name is removed so the new copy replaces it.
            if (destinationFile.exists()) {
                destinationFile.delete()
            }

            FileUtils.copyFile(file, destinationFile)
            LogUtils.d(TAG, "File copied to temp folder: " + newFilename)
            return destinationFile
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }

    companion object {
        private val TAG = OpenDocumentBlockAction::class.java.simpleName
        private const val TEMP_FOLDER = "tempFolder"
    }
}
