/*
 * Describes one remote file built from a map of values, and works out both the URL to fetch it
 * from and where it is stored under downloadFolder, optionally renaming it through
 * assetsManager.md5AssetsFileNameFromFile. A FileDownloadRequest is linked through the request
 * field, and assigning status calls back into that request, so a downloader reports start,
 * completion or failure just by setting status. tempDownloadingFile gives a TMP- prefixed location
 * and downloadedFile gives the final one. unzip expands an archive with the same naming rule and
 * rejects entries that resolve outside downloadFolder.
 */
package com.cylelix.lom.data.download

import android.net.Uri
import android.text.TextUtils
import com.cylelix.framework.utils.FileUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.framework.utils.StringUtils
import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.data.AssetsManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import net.lingala.zip4j.core.ZipFile
import net.lingala.zip4j.io.ZipInputStream
import net.lingala.zip4j.model.FileHeader
import net.lingala.zip4j.unzip.UnzipUtil

/**
 * Each property is read from data once, at construction; a missing key yields whatever ValuesUtils
 * returns for null.
 */
class FileDescription(data:Map<String, Any?>, private val downloadFolder:File, private val assetsManager:AssetsManager, val encodeFilenameOnDisk:Boolean = true) {
    val md5:String = ValuesUtils.stringFromObject(data[MD5])
    val type:String = ValuesUtils.stringFromObject(data[TYPE])
    val size:Long = ValuesUtils.longFromObject(data[SIZE])
    var isArchive:Boolean = ValuesUtils.booleanFromObject(data[IS_ARCHIVE])
    val url:String = ValuesUtils.stringFromObject(data[URL])
    val destination:String = ValuesUtils.stringFromObject(data[DESTINATION])
    val file:String = ValuesUtils.stringFromObject(data[FILE])
    var path:String = ValuesUtils.stringFromObject(data[PATH])
    val map = data
    /**
     * Set in init whenever path is non-empty, which makes downloadedFile and tempDownloadingFile
     * keep the plain name instead of the encoded one.
     */
    var shouldNeverBeEncoded = false
    var request: FileDownloadRequest? = null
    /**
     * Every assignment, even of the same value, runs statusUpdated, so setting COMPLETED twice
     * reports completion to the request twice.
     */
    var status:DownloadStatus = DownloadStatus.WAITING
        set(value) {
            field = value
            statusUpdated()
        }

    init {
        if(path.isNotEmpty()){
            shouldNeverBeEncoded = true
        }
    }

    companion object {
        private const val MD5 = "md5"
        private const val TYPE = "type"
        private const val SIZE = "size"
        private const val IS_ARCHIVE = "isArchive"
        private const val URL = "url"
        private const val DESTINATION = "destination"
        private const val FILE = "file"
        private const val PATH = "path"
        private const val TAG = "FileDescription"
        private const val FILEPATH_PLACEHOLDER = "\$(FILEPATH)"

        private const val ASSETS_TYPE_VIDEO = "video"

        private const val BUFF_SIZE = 4096 //in bytes
    }

    fun isDownloadableMedia(): Boolean {
        // True only for entries of type video that have no explicit path.
        return ASSETS_TYPE_VIDEO == this.type && TextUtils.isEmpty(path)
    }

    fun getFullPath(): String {
        // Check if a destination have been supplied
        var filepath = getFullPathNotEncoded()

        if (destination.isNotBlank()) {
            filepath = destination
        }

        // Only files without an explicit path are renamed, and that includes a supplied
        // destination when path is empty.
        if (TextUtils.isEmpty(path) && encodeFilenameOnDisk) {
            filepath = assetsManager.md5AssetsFileNameFromFile(filepath)
        }

        return filepath
    }

    fun getFullPathNotEncoded(): String {
        var  path = this.file
        if (path.contains("@2x.")) {
            path = path.replace("@2x", "")
        }
        if (!TextUtils.isEmpty(this.path)) {
            path = this.path + File.separator + path
        }
        return StringUtils.removeMultipleSlashes(path)
    }

    fun shouldNotBeEncoded(forceEncoding: Boolean): Boolean {
        // True when encoding is not forced, or when path is set, because files with an explicit
        // path keep their name either way.
        return !forceEncoding || !TextUtils.isEmpty(path)
    }

    fun getDownloadUri(rootURL:String): Uri {
        var has_full_path = rootURL.contains(FILEPATH_PLACEHOLDER)
        var url = this.url

        var filepath = getFullPathNotEncoded()
        var folder = ""

        // Check if a destination have been supplied
        if (destination.isNotEmpty()) {
            folder = ""
        } else {
            if (isArchive) {
                folder = "archives"
            } else {
                folder = "assets"
            }
        }

        if (TextUtils.isEmpty(this.url)) {
            if (has_full_path) {
                url = rootURL.replace("\$(FILEPATH)", File.separator + folder + File.separator + filepath)
            } else {
                url = rootURL + File.separator + File.separator + folder + File.separator + filepath
            }
        }

        // The doubled separators built above rely on this cleanup before the string is parsed.
        url = StringUtils.removeMultipleSlashes(url)
        url = StringUtils.removeMultipleSlashes(url)
        url = StringUtils.removeMultipleSlashes(url)

        return Uri.parse(url)
    }

    private fun statusUpdated(){
        // Only COMPLETED, ERROR and DOWNLOADING are forwarded; WAITING and CANCELLED change
        // nothing on the request, and with no request nothing is reported.
        when(status){
            DownloadStatus.COMPLETED->{
                request?.onFileDownloadCompleted(this)
            }
            DownloadStatus.ERROR -> {
                request?.onFileDownloadFailed(this)
            }
            DownloadStatus.DOWNLOADING -> {
                request?.onFileDownloadStart(this)
            }
            else -> {
            }
        }
    }

    fun downloadedFile(): File {
        var path:String
        if (destination.isNotBlank()) {
            path = destination
        } else {
            // Unlike getFullPathNotEncoded, no separator is inserted here, so path videos/ with
            // file x.mp4 gives videos/x.mp4.
            path = this.path + this.file
        }
        if (encodeFilenameOnDisk && ! this.shouldNeverBeEncoded) {
            return File(downloadFolder, assetsManager.md5AssetsFileNameFromFile(path))
        } else {
            return File(downloadFolder, path)
        }
    }

    /**
     * Used for archive entries: the entry name is renamed unless it appears verbatim in
     * filesThatShouldNotBeEncoded.
     */
    private fun downloadedFile(filesThatShouldNotBeEncoded:List<String>, relativePath: String):File{
        if(encodeFilenameOnDisk && !filesThatShouldNotBeEncoded.contains(relativePath)){
            return File(downloadFolder, assetsManager.md5AssetsFileNameFromFile(relativePath))
        }else {
            return File(downloadFolder, relativePath)
        }
    }

    fun tempDownloadingFile(): File {
        var path:String
        if (destination.isNotBlank()) {
            path = destination
        } else {
            path = this.path + this.file
        }
        if (encodeFilenameOnDisk && ! this.shouldNeverBeEncoded) {
            return File(downloadFolder, "TMP-" + assetsManager.md5AssetsFileNameFromFile(path))
        } else {
            // Keeps the temporary file in the same subfolder as the final one, so a/b.mp4 becomes
            // downloadFolder/a/TMP-b.mp4, while an encoded name gets TMP- prepended at the top of
            // downloadFolder.
            val directory = FileUtils.fileDirname(path)
            if(TextUtils.isEmpty(directory)) {
                return File(downloadFolder, "TMP-" + FileUtils.fileBasename(path))
            }else{
                return File(downloadFolder, directory + File.separator + "TMP-" + FileUtils.fileBasename(path))
            }
        }
    }

    /**
     * Returns true once every entry is written and the archive file is deleted. Any exception,
     * including an entry that escapes downloadFolder, stops the work and returns false, leaving
     * the entries already extracted in place.
     */
    fun unzip(archivePath:String, filesThatShouldNotBeEncoded:List<String>): Boolean {

        LogUtils.e(TAG, "Start unzipping archive: $archivePath")

        val start = System.currentTimeMillis()

        var isStream: ZipInputStream? = null
        var os: OutputStream? = null

        try {
            val zip = ZipFile(archivePath)

            var currentFileToUnzip:File
            var currentDirectoryToUnzip:File
            var fileHeaders: List<*>
            var fileHeader:FileHeader

            // Retrieve all folders and all files listed in the zip file
            fileHeaders = zip.getFileHeaders()!!

            // Folders are created as they come, files are extracted into their parent folders
            loop@ for (fileIndex in 0..fileHeaders.size - 1) {
                fileHeader = fileHeaders.get(fileIndex) as FileHeader
                var fileName = fileHeader.fileName

                currentFileToUnzip = downloadedFile(filesThatShouldNotBeEncoded, fileName)

                // Checked before anything is created, so an entry name containing .. cannot write
                // outside downloadFolder.
                if (!isInsideDownloadFolder(currentFileToUnzip)) {
                    throw IOException("Archive entry outside of download folder: $fileName")
                }

                if (fileHeader.isDirectory) {
                    currentFileToUnzip.mkdirs()
                } else {

                    currentDirectoryToUnzip = currentFileToUnzip.parentFile
                    // Parent folders are created here because a file entry may come before its
                    // directory entry, or the archive may have no directory entry for it.
                    if (!currentDirectoryToUnzip.exists()) {
                        currentDirectoryToUnzip.mkdirs()
                    }

                    isStream = zip.getInputStream(fileHeader)
                    os = FileOutputStream(currentFileToUnzip)

                    val data = ByteArray(BUFF_SIZE)
                    var length = 0

                    // Copies in BUFF_SIZE chunks until read returns -1.
                    loop@ do {
                        length = isStream.read(data)

                        if (length == -1) {
                            // End of file
                            break@loop
                        } else {
                            os.write(data, 0, length)
                        }
                    } while (true)

                    // Closed for each entry so the output file is complete before its attributes
                    // are applied.
                    closeFileHandlers(isStream, os)

                    UnzipUtil.applyFileAttributes(fileHeader, currentFileToUnzip)

                    LogUtils.v(TAG, "Extracting: " + fileHeader.fileName)
                    LogUtils.v(TAG, "-> " + currentFileToUnzip.getPath())
                }
            }

            // The archive is removed only after every entry has been extracted.
            FileUtils.deleteFile(zip.getFile())

            LogUtils.e(TAG, "Unzipping completed: " + (System.currentTimeMillis() - start) + "ms")

            return true
        } catch (e: Exception) {
            e.printStackTrace()

            LogUtils.e(TAG, "Error while unzipping" + archivePath)
            LogUtils.e(TAG, "-> " + e.message)

            return false;
        } finally {
            try {
                closeFileHandlers(isStream, os)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    @Throws(IOException::class)
    private fun isInsideDownloadFolder(target: File): Boolean {
        val basePath = downloadFolder.canonicalFile.path
        val targetPath = target.canonicalFile.path
        // The trailing separator stops a sibling such as /data/dl2 from matching a base of
        // /data/dl; canonical paths resolve .. and links before the comparison.
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return targetPath == basePath || targetPath.startsWith(prefix)
    }

    @Throws(IOException::class)
    private fun closeFileHandlers(`is`: ZipInputStream?, os: OutputStream?) {
        os?.close()
        `is`?.close()
    }
}
