package com.cylelix.lom.data.dataUpdate.steps

import com.cylelix.framework.utils.FileUtils
import com.cylelix.framework.utils.JSONUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.dataUpdate.UpdateManagerFailureReason
import com.cylelix.lom.data.download.DownloadManager
import com.cylelix.lom.data.download.FileDescription
import com.cylelix.lom.data.download.FileDownloadRequest
import com.cylelix.lom.data.model.impl.TrainingUpdate
import com.cylelix.lom.data.types.TrainingType
import com.cylelix.lom.serverConnection.ServerURLBuilder
import java.io.File
import org.json.JSONArray

/**
 * Downloads the files of an update into its download folder: the update's archive manifest is a
 * JSON array of file descriptions (the keys FileDescription reads), fetched under the update's
 * download URL. Each file is checked (size, MD5) and archives are unzipped by the DownloadManager,
 * their entries named on disk as the assets manager looks them up, except the assets data and the
 * training content, which keep their names. Without [includeMedias], the videos that can be
 * streamed are left out.
 */
class UpdateManagerDownloadStep(
    update: TrainingUpdate,
    private val assetsManager: AssetsManager,
    private val includeMedias: Boolean
) : UpdateManagerStep(update) {

    private var request: FileDownloadRequest? = null

    override fun startProcess() {
        try {
            val downloadFolder = update.downloadFolder()
            // A download always starts from an empty folder, so no file of an earlier attempt
            // is moved into the training.
            FileUtils.deleteFile(downloadFolder)
            downloadFolder.mkdirs()

            val training = update.training
            // Web content keeps its file names, since its pages refer to each other by those
            // names.
            val encodeFilenames = TrainingType.fromInteger(training.getType()) != TrainingType.WEB_CONTENT
            // Leaving out the streamable media also keeps their size out of the space check below.
            val files = fileDescriptions(downloadFolder, encodeFilenames).filter { includeMedias || !it.isDownloadableMedia() }

            // Archives need room for themselves and for their content while they are unzipped.
            val neededSpace = files.sumOf { if (it.isArchive) it.size * 2 else it.size }
            val freeSpace = downloadFolder.usableSpace
            if (neededSpace > freeSpace) {
                onStepFailure(StepFailure(UpdateManagerFailureReason.NOT_ENOUGH_SPACE,
                        "Not enough space: $neededSpace bytes needed, $freeSpace available", neededSpace - freeSpace))
                return
            }

            // An empty root URL is used when the builder gives none.
            val rootURL = ServerURLBuilder.getFullDownloadUrl(update.downloadUrl) ?: ""
            val fileRequest = FileDownloadRequest(training.uid, rootURL,
                    listOf(AssetsManager.ASSETS_DATA_FILE_NAME, UpdateManagerDatabaseStep.TRAINING_CONTENT_FILE))
            files.forEach { fileRequest.add(it) }
            fileRequest.progressListener = { _, totalSize, downloadedSize ->
                if (totalSize > 0) {
                    onStepProgress(downloadedSize.coerceAtMost(totalSize) * 100f / totalSize)
                }
            }
            fileRequest.successListener = { onStepCompletion() }
            fileRequest.errorListener = {
                onStepFailure(StepFailure(UpdateManagerFailureReason.FILE_DOWNLOAD, "Download failed for training ${training.uid}"))
            }
            // Kept so that cancelProcess can detach and cancel it.
            request = fileRequest

            LogUtils.d(TAG, "Downloading ${fileRequest.count()} files for training ${training.uid} from $rootURL")
            DownloadManager.load(fileRequest)
        } catch (e: Exception) {
            // UpdateManager derives the reason: an IOException counts as NETWORK_ERROR, and any
            // other exception, such as a malformed manifest, as CRITICAL_FAILURE.
            onStepFailure(e)
        }
    }

    /**
     * The files stay in the download folder until the completion step moves them.
     */
    override fun executeCompletion(update: TrainingUpdate?) {}

    /**
     * Files still downloading finish on their own, but nobody hears of them any more.
     */
    override fun cancelProcess() {
        request?.let {
            it.progressListener = null
            it.successListener = null
            it.errorListener = null
            DownloadManager.cancel(it)
        }
        request = null
    }

    private fun fileDescriptions(downloadFolder: File, encodeFilenames: Boolean): List<FileDescription> {
        val manifest = update.archiveManifest
        // A missing or blank manifest means there are no files to fetch.
        if (manifest.isNullOrBlank()) {
            return emptyList()
        }
        val entries = JSONArray(manifest)
        return (0 until entries.length()).map { index ->
            val data = JSONUtils.jsonObjectToMap(entries.getJSONObject(index))
            FileDescription(data, downloadFolder, assetsManager, encodeFilenames)
        }
    }

    companion object {
        private const val TAG = "UpdateManagerDownloadStep"
    }
}
