/*
 * Downloads the files of each FileDownloadRequest through one shared ThinDownloadManager and
 * reports back through the listener callbacks below. load turns each FileDescription into a
 * ThinDownloadRequest, and the manager's id for it links each callback back to that description.
 * Three collections are shared state: parent requests by uid, in-flight thin requests by id, and
 * URIs in flight. A finished file becomes COMPLETED only if the integrity check passes, and that
 * check also moves or unzips it into place; every finish then goes through cleanUpRequest, which
 * frees the URI and drops the parent once it reports it can be removed.
 */
package com.cylelix.lom.data.download

import android.net.Uri
import android.text.TextUtils
import com.cylelix.framework.utils.FileUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.framework.utils.MD5Utils
import com.cylelix.lom.data.dataUpdate.steps.ThinDownloadRequest
import com.thin.downloadmanager.DownloadStatusListener
import com.thin.downloadmanager.ThinDownloadManager
import java.io.File

object DownloadManager : DownloadStatusListener {
    private const val TAG = "DownloadManager"

    /**
     * Parent requests keyed by uid; load never keeps two with the same uid because it cancels the
     * old one first.
     */
    private val requests = HashMap<String, FileDownloadRequest>()
    /**
     * Callbacks receive only the id returned by downloadManager.add, so this map is the only route
     * from a callback back to its FileDescription.
     */
    private val currentThinRequests = HashMap<Int, ThinDownloadRequest>()
    /**
     * A URI is added before its request is queued and removed in cleanUpRequest, so two
     * descriptions resolving to the same URI while one is in flight lead to a single download.
     */
    private val currentDownloadUris = ArrayList<Uri>()

    private val downloadManager = ThinDownloadManager()

    fun load(request: FileDownloadRequest) {
        // cancel removes the uid, so the recursive call finds no key and runs the normal path
        // once.
        if (requests.containsKey(request.uid)) {
            cancel(request)
            load(request)
            return
        }

        // The listeners fire synchronously here and the request is never stored in requests.
        if (request.files.isEmpty()) {
            // If there are no files we consider the download is complete
            request.status = DownloadStatus.COMPLETED
            request.progressListener?.invoke(10, 100L, 100L)
            request.successListener?.invoke()
            return
        }

        // Stored before any file is queued so cleanUpRequest can later find and remove it by uid.
        requests[request.uid] = request

        for (fileDescription in request.files) {
            createThinRequest(request, fileDescription)
        }
    }

    /**
     * Only forgets the request; unlike cancel it does not call request.cancel.
     */
    fun remove(request: FileDownloadRequest) {
        if (requests.containsKey(request.uid)) {
            requests.remove(request.uid)
        }
    }

    private fun createThinRequest(fileDownloadRequest: FileDownloadRequest, fileDescription: FileDescription) {
        val downloadUri = fileDescription.getDownloadUri(fileDownloadRequest.rootURL)
        val hasCustomUrl = TextUtils.isEmpty(fileDescription.url).not()

        // A skipped description gets no thin request, so no callback here ever sets its status.
        if (currentDownloadUris.contains(downloadUri)) {
            LogUtils.w(TAG, "Skipping already downloading file: ")
            LogUtils.w(TAG, "-> $downloadUri")
            LogUtils.w(TAG, "-> ${fileDescription.file}")
            LogUtils.w(TAG, LogUtils.SEPARATOR)
            return
        }
        currentDownloadUris.add(downloadUri)

        // A leftover temp file is deleted so the download starts fresh; if deletion fails it is
        // only logged and the download still proceeds.
        val tempDownloadingFile = fileDescription.tempDownloadingFile()
        // A download has been previously started
        if (tempDownloadingFile.exists()) {
            // Try to delete file
            if (tempDownloadingFile.delete()) {
                LogUtils.w(TAG, "Deleting previously downloaded file: ")
                LogUtils.w(TAG, "-> ${tempDownloadingFile.absolutePath}")
                LogUtils.w(TAG, LogUtils.SEPARATOR)
            } else {
                LogUtils.e(TAG, "Error while deleting previously downloaded file: ")
                LogUtils.e(TAG, "-> ${tempDownloadingFile.absolutePath}")
                LogUtils.e(TAG, LogUtils.SEPARATOR)
            }
        }

        val request = ThinDownloadRequest(fileDownloadRequest.rootURL, fileDescription)
        request.destinationURI = Uri.fromFile(tempDownloadingFile)
        request.downloadedFilePath = fileDescription.downloadedFile().path
        request.downloadUrl = downloadUri
        request.setDownloadListener(this)
        // The header is added only when the description has a non-empty url of its own.
        if (hasCustomUrl) {
            // Requests to a custom url carry a header telling TOM not to handle them.
            request.addCustomHeader("PreventTomHeader", "true")
        }
        // Parent folders are created here only for files whose names are not encoded on disk or
        // that must never be encoded.
        if (!fileDescription.encodeFilenameOnDisk || fileDescription.shouldNeverBeEncoded) {
            FileUtils.createMissingFoldersIfNeeded(tempDownloadingFile.path)
            FileUtils.createMissingFoldersIfNeeded(request.downloadedFilePath)
        }
        val requestId = downloadManager.add(request)
        currentThinRequests[requestId] = request

        LogUtils.d(TAG, "Added to download list: ")
        LogUtils.d(TAG, "-> $downloadUri")
        LogUtils.d(TAG, LogUtils.SEPARATOR)
    }

    /**
     * A null request is ignored; thin requests and URIs already in flight are left untouched.
     */
    fun cancel(request: FileDownloadRequest?) {
        request?.let {
            it.cancel()
            requests.remove(it.uid)
        }
    }

    /**
     * Ids not in currentThinRequests are ignored.
     */
    override fun onDownloadComplete(id: Int) {
        val currentThinRequest = currentThinRequests[id]
        if (currentThinRequest != null) {
            val fileDescription = currentThinRequest.fileDescription
            // The integrity check also moves or unzips the file, so COMPLETED means it is already
            // in its final place.
            if (checkDownloadedFileIntegrity(currentThinRequest)) {
                fileDescription.status = DownloadStatus.COMPLETED
            } else {
                fileDescription.status = DownloadStatus.ERROR
            }
            cleanUpRequest(id)
        }
    }

    override fun onDownloadFailed(id: Int, errorCode: Int, errorMessage: String) {
        currentThinRequests[id]?.let {
            val fileDescription = it.fileDescription
            fileDescription?.let { fileDescription.status = DownloadStatus.ERROR }
        }
        // Runs even for an unknown id, where cleanUpRequest does nothing.
        cleanUpRequest(id)
    }

    override fun onProgress(id: Int, totalBytes: Long, downloadedBytes: Long, progress: Int) {
        currentThinRequests[id]?.let {
            val fileDescription = it.fileDescription
            val request = fileDescription.request
            // The percentage argument is not forwarded; the parent gets the id and raw byte
            // counts.
            request?.onFileDownloadProgress(fileDescription, id, totalBytes, downloadedBytes)
        }
    }

    private fun cleanUpRequest(downloadID: Int) {
        val thinDownloadRequest = currentThinRequests[downloadID]
        thinDownloadRequest?.run {
            currentThinRequests.remove(downloadID)
            currentDownloadUris.remove(downloadUrl)
            // The parent stays in requests until its own canBeRemoved returns true, typically
            // after its last file finishes.
            fileDescription.request?.takeIf { it.canBeRemoved() }?.let {
                requests.remove(it.uid)
            }
        }
    }

    /**
     * Checks run in order: existence, size, then MD5, so a mismatch stops at the first failing
     * check. Example: expected size 1024 and a 1000-byte temp file gives false after deleting the
     * file, and the caller marks the description ERROR. A missing file returns false with nothing
     * to delete.
     */
    private fun checkDownloadedFileIntegrity(thinRequest: ThinDownloadRequest): Boolean {
        val fileName = thinRequest.fileDescription.file
        val dirName = thinRequest.fileDescription.path
        val size = thinRequest.fileDescription.size
        val md5 = thinRequest.fileDescription.md5
        // destinationURI was set with Uri.fromFile in createThinRequest, so it has a file path
        // here.
        val downloadedFile = File(thinRequest.destinationURI.path!!)
        if (!downloadedFile.exists()) {
            LogUtils.e(TAG, "Check download integrity failed:")
            LogUtils.e(TAG, "-> File dumped. No file found: $dirName $fileName")
            LogUtils.e(TAG, "-> File on disk: ${downloadedFile.path}")
            LogUtils.e(TAG, LogUtils.SEPARATOR)
            return false
        } else if (downloadedFile.length() != size) {
            LogUtils.e(TAG, "Check download integrity failed:")
            LogUtils.e(TAG, "-> Incorrect file size: $dirName $fileName")
            LogUtils.e(TAG, "-> File on disk: ${downloadedFile.path}")
            LogUtils.e(TAG, "-> Expected: $size")
            LogUtils.e(TAG, "-> Actual: ${downloadedFile.length()}")
            LogUtils.e(TAG, LogUtils.SEPARATOR)
            downloadedFile.delete()
            return false
        } else if (!MD5Utils.checkMD5(md5, downloadedFile)) {
            LogUtils.e(TAG, "Check download integrity failed:")
            LogUtils.e(TAG, "-> Incorrect MD5: $dirName $fileName")
            LogUtils.e(TAG, "-> File on disk: ${downloadedFile.path}")
            LogUtils.e(TAG, "-> Expected: $md5")
            LogUtils.e(TAG, LogUtils.SEPARATOR)
            downloadedFile.delete()
            return false
        } else {
            // Any exception from unzip or moveFile, including the non-null assertion on request,
            // is caught and turns into false.
            try {
                if (thinRequest.fileDescription.isArchive) {
                    LogUtils.d(TAG, "Zip download completed: ${thinRequest.uri}")
                    LogUtils.d(TAG, LogUtils.SEPARATOR)
                    // The result of unzip decides success; files listed by the parent request are
                    // passed so they are left unencoded.
                    return thinRequest.fileDescription.unzip(
                        downloadedFile.path,
                        thinRequest.fileDescription.request!!.filesThatShouldNotBeEncoded
                    )
                } else {
                    LogUtils.d(TAG, "Regular download completed: " + thinRequest.uri)
                    LogUtils.d(TAG, "-> Moving file from temporary status:")
                    LogUtils.d(TAG, "-> From: ${downloadedFile.path}")
                    LogUtils.d(TAG, "-> To: ${thinRequest.downloadedFilePath}")
                    LogUtils.d(TAG, LogUtils.SEPARATOR)
                    // Moves the temp file to downloadedFilePath; reaching the next line means the
                    // check succeeded.
                    FileUtils.moveFile(downloadedFile.path, thinRequest.downloadedFilePath)
                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.e(TAG, "Error while moving file: $fileName")
                LogUtils.e(TAG, "-> From: ${downloadedFile.path}")
                LogUtils.e(TAG, "-> To: ${thinRequest.downloadedFilePath}")
                return false
            }
        }
    }
}
