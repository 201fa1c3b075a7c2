/*
 * Packs files into a password-protected zip archive and extracts an archive into a folder, using
 * zip4j. Both functions report failure through their return value instead of throwing: zip returns
 * null, and unzip logs the error and returns false. Extraction copies each entry through a
 * fixed-size buffer, restores the entry's file attributes, and deletes the archive once every
 * entry is written.
 */
package com.cylelix.lom.utils.zip

import com.cylelix.framework.utils.FileUtils
import com.cylelix.framework.utils.LogUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import net.lingala.zip4j.core.ZipFile
import net.lingala.zip4j.io.ZipInputStream
import net.lingala.zip4j.model.FileHeader
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.unzip.UnzipUtil
import net.lingala.zip4j.util.Zip4jConstants

const val TAG = "ZipUtils"

/**
 * Files are deflated at normal level and encrypted with standard zip encryption under
 * archivePassword; any exception, including one from addFiles, yields null.
 */
fun zip(filesToAdd: ArrayList<File>, outputFile: File, archivePassword: String): ZipFile? {
    try {
        val zip4jZipFile = ZipFile(outputFile)

        val parameters = ZipParameters()
        parameters.compressionMethod = Zip4jConstants.COMP_DEFLATE
        parameters.compressionLevel = Zip4jConstants.DEFLATE_LEVEL_NORMAL

        parameters.isEncryptFiles = true
        parameters.encryptionMethod = Zip4jConstants.ENC_METHOD_STANDARD

        // Set password
        parameters.setPassword(archivePassword)

        zip4jZipFile.addFiles(filesToAdd, parameters)

        return zip4jZipFile
    } catch (e: Exception) {
        return null
    }
}

/**
 * Returns true when every entry was extracted; the archive is deleted only on that path, and any
 * exception leaves it in place and returns false.
 */
fun unzip(archivePath: String, outputFilePath: String): Boolean {
    LogUtils.e(TAG, "Start unzipping archive: $archivePath")
    val startTime = System.currentTimeMillis()
    // Declared outside try so that finally can close whichever streams were opened last if an
    // entry fails midway.
    var inputStream: ZipInputStream? = null
    var output: OutputStream? = null
    try {
        val zipFile = ZipFile(archivePath)
        val fileHeaders = zipFile.fileHeaders!!
        for (i in 0..fileHeaders.size - 1) {
            val fileHeader = fileHeaders[i] as FileHeader
            // Each entry keeps its relative path under the output folder outputFilePath.
            val outputFile = File(outputFilePath, fileHeader.fileName)
            // Each entry must resolve to the output folder itself or to a path under it. With
            // output /data/out, an entry named ../x resolves to /data/x and aborts extraction with
            // an IOException, which the catch turns into false. Appending the separator keeps
            // /data/outside from passing the prefix test.
            val outputRoot = File(outputFilePath).canonicalPath
            val entryPath = outputFile.canonicalPath
            if (entryPath != outputRoot && !entryPath.startsWith(outputRoot + File.separator)) {
                throw IOException("Entry outside output folder: ${fileHeader.fileName}")
            }
            // Directory entries only create folders; file entries also create a missing parent,
            // because the archive may not list a file's directory before the file.
            if (fileHeader.isDirectory) {
                outputFile.mkdirs()
            } else {
                // unzip file
                val outputDirectory = outputFile.parentFile
                if (!outputDirectory.exists()) {
                    outputDirectory.mkdirs()
                }

                inputStream = zipFile.getInputStream(fileHeader)
                output = FileOutputStream(outputFile)

                val buff = ByteArray(BUFF_SIZE)
                var readLength: Int
                // Copies until read returns -1; each write uses readLength because the last read
                // usually fills only part of the buffer.
                while (true) {
                    readLength = inputStream.read(buff)
                    if (readLength != -1) {
                        output.write(buff, 0, readLength)
                    } else {
                        break
                    }
                }

                // Closed after each entry, so only one pair of streams is open at a time; finally
                // closes the last pair again on every exit.
                closeFileHandlers(inputStream, output)

                UnzipUtil.applyFileAttributes(fileHeader, outputFile)
                LogUtils.v(TAG, "Extracting: ${fileHeader.fileName}")
            }
        }
        // Reached only after all entries have been written.
        FileUtils.deleteFile(zipFile.file)
        LogUtils.e(TAG, "Unzipping completed: " + (System.currentTimeMillis() - startTime) + "ms")
    } catch (e: Exception) {
        e.printStackTrace()
        LogUtils.e(TAG, "Error while unziping $archivePath")
        LogUtils.e(TAG, "-> " + e.message)
        return false
    } finally {
        try {
            closeFileHandlers(inputStream, output)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    return true
}

/**
 * Closes output before input and skips any stream that is null.
 */
@Throws(IOException::class)
private fun closeFileHandlers(inputStream: ZipInputStream?, outputStream: OutputStream?) {
    outputStream?.close()
    inputStream?.close()
}

/**
 * Bytes read per call while copying an entry.
 */
const val BUFF_SIZE = 4096
