package com.cylelix.framework.utils

import android.content.Context
import org.json.JSONObject
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object FileUtils {
    /**
     * @return the whole file content, read as UTF-8.
     * @throws IOException when the file is null or cannot be read
     */
    @JvmStatic
    @Throws(IOException::class)
    fun stringContent(file: File?): String {
        if (file == null) {
            throw FileNotFoundException("No file to read")
        }
        // The whole file is held in memory as one string.
        return file.readText(Charsets.UTF_8)
    }

    /**
     * Reads the stream to its end as UTF-8, then closes it.
     * @throws IOException when the stream is null or cannot be read
     */
    @JvmStatic
    @Throws(IOException::class)
    fun stringContent(inputStream: InputStream?): String {
        if (inputStream == null) {
            throw FileNotFoundException("No input stream to read")
        }
        // use closes the stream even when reading throws.
        return inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /**
     * Writes the stream into the destination file, replacing its content, then closes the stream.
     * Missing parent folders are created.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun copyFile(inputStream: InputStream?, destination: File) {
        if (inputStream == null) {
            throw FileNotFoundException("No input stream to copy to ${destination.path}")
        }
        // If the folders cannot be made, FileOutputStream throws FileNotFoundException below.
        destination.parentFile?.mkdirs()
        // FileOutputStream empties an existing file before writing.
        inputStream.use { input ->
            FileOutputStream(destination).use { output -> input.copyTo(output) }
        }
    }

    /**
     * Copies a file, replacing the destination if it exists. Missing parent folders are created.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun copyFile(source: File, destination: File) {
        // With overwrite, an existing destination is deleted first. A missing source throws. A
        // folder source is copied without its content.
        source.copyTo(destination, overwrite = true)
    }

    /**
     * Appends the content at the end of the file, creating the file and its folders if needed.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun appendToFile(filePath: String, content: String) {
        val file = File(filePath)
        file.parentFile?.mkdirs()
        // appendText creates the file when it does not exist.
        file.appendText(content, Charsets.UTF_8)
    }

    /**
     * Writes the content as UTF-8, replacing what the file held. Missing folders are created.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun writeString(content: String, file: File) {
        file.parentFile?.mkdirs()
        file.writeText(content, Charsets.UTF_8)
    }

    /**
     * Deletes a file, or a folder with everything in it.
     * @return true when nothing is left at that place.
     */
    @JvmStatic
    fun deleteFile(file: File?): Boolean {
        if (file == null || !file.exists()) {
            // Nothing to delete counts as deleted.
            return true
        }
        // false can come back with part of a folder already deleted.
        return file.deleteRecursively()
    }

    /**
     * Creates the folders that contain the file at filePath; the file itself is not created.
     */
    @JvmStatic
    fun createMissingFoldersIfNeeded(filePath: String?) {
        if (filePath.isNullOrEmpty()) {
            return
        }
        File(filePath).parentFile?.mkdirs()
    }

    @JvmStatic
    fun moveFile(sourcePath: String, destinationPath: String?): Boolean {
        // Only the destination is checked here; a missing source gives false in the File overload.
        if (destinationPath.isNullOrEmpty()) {
            return false
        }
        return moveFile(File(sourcePath), File(destinationPath))
    }

    /**
     * Moves a file or a folder, replacing a file already at the destination. A rename is tried
     * first; when it fails (for example across storages), the content is copied then deleted.
     * @return true when the move succeeded.
     */
    @JvmStatic
    fun moveFile(source: File, destination: File): Boolean {
        if (!source.exists()) {
            return false
        }
        destination.parentFile?.mkdirs()
        // Only a file is removed. An existing folder stays, so a rename onto it fails and the copy
        // below merges into it.
        if (destination.isFile) {
            destination.delete()
        }
        if (source.renameTo(destination)) {
            return true
        }
        return try {
            // && deletes the source only after the copy completed.
            source.copyRecursively(destination, overwrite = true) && source.deleteRecursively()
        } catch (e: Exception) {
            LogUtils.e("Unable to move ${source.path} to ${destination.path}: ${e.message}")
            false
        }
    }

    /**
     * @return the last path component, for example "a/b/c.png" gives "c.png".
     */
    @JvmStatic
    fun fileBasename(path: String): String {
        // A path without a slash is returned whole; a trailing slash gives "".
        return path.substringAfterLast('/')
    }

    /**
     * @return the path without its last component, for example "a/b/c.png" gives "a/b", and ""
     * when there is no folder.
     */
    @JvmStatic
    fun fileDirname(path: String): String {
        val index = path.lastIndexOf('/')
        return if (index < 0) "" else path.substring(0, index)
    }

    /**
     * @return the extension of the last path component without its dot, for example
     * "img/logo.png" gives "png", or "" when there is none.
     */
    @JvmStatic
    fun fileExtension(path: String): String {
        val name = fileBasename(path)
        val index = name.lastIndexOf('.')
        // Only the last component counts: "a.b/c" gives "", and ".hidden" gives "hidden".
        return if (index < 0) "" else name.substring(index + 1)
    }

    /**
     * @return the path without the extension of its last component, for example "img/logo.png"
     * gives "img/logo". Null gives "".
     */
    @JvmStatic
    fun fileWithoutExtension(path: String?): String {
        if (path == null) {
            return ""
        }
        val extension = fileExtension(path)
        // The extension and its dot are cut: "img/logo.png" (12 chars) keeps 12 - 3 - 1 = 8,
        // "img/logo". A trailing dot gives an empty extension but is still cut: "img/logo." gives
        // "img/logo".
        return if (extension.isEmpty() && !path.endsWith(".")) path else path.substring(0, path.length - extension.length - 1)
    }

    /**
     * @return the url with "http://" at its start replaced by "https://".
     */
    @JvmStatic
    fun transformHttpToHttps(url: String): String {
        return if (url.startsWith("http://")) "https://" + url.substring("http://".length) else url
    }

    /**
     * Reads a JSON object file from the APK assets.
     * @return its content as a map, or an empty map when the file is missing or is not a JSON
     * object.
     */
    @JvmStatic
    fun readJSONFileFromAssetsAsMap(context: Context, assetPath: String): HashMap<String, Any?> {
        return try {
            // stringContent closes the asset stream. Any failure lands in the catch, including a
            // file whose top level is a JSON array.
            JSONUtils.jsonObjectToMap(JSONObject(stringContent(context.assets.open(assetPath))))
        } catch (e: Exception) {
            LogUtils.e("Unable to read JSON asset $assetPath: ${e.message}")
            HashMap()
        }
    }

    /**
     * Reads a JSON object file from storage.
     * @return its content as a map, or an empty map when the file is missing or is not a JSON
     * object.
     */
    @JvmStatic
    fun readJSONFileFromFileAsMap(context: Context, file: File): HashMap<String, Any?> {
        return try {
            JSONUtils.jsonObjectToMap(JSONObject(stringContent(file)))
        } catch (e: Exception) {
            LogUtils.e("Unable to read JSON file ${file.path}: ${e.message}")
            HashMap()
        }
    }
}
