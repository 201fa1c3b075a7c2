package com.cylelix.framework.utils

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

object MD5Utils {
    /**
     * @return the MD5 of the file content as 32 lowercase hex digits, or null when the file is
     * null or cannot be read.
     */
    @JvmStatic
    fun calculateMD5(file: File?): String? {
        // A folder or a missing path also gives null.
        if (file == null || !file.isFile) {
            return null
        }
        return try {
            val digest = MessageDigest.getInstance("MD5")
            FileInputStream(file).use { inputStream ->
                val buffer = ByteArray(8192)
                var read = inputStream.read(buffer)
                // read gives -1 at the end of the file.
                while (read > 0) {
                    digest.update(buffer, 0, read)
                    read = inputStream.read(buffer)
                }
            }
            // "and 0xff" turns a negative byte into 0..255, and padStart keeps the leading zero:
            // byte -1 gives "ff", byte 10 gives "0a".
            digest.digest().joinToString("") { (it.toInt() and 0xff).toString(16).padStart(2, '0') }
        } catch (e: Exception) {
            LogUtils.e("Unable to calculate MD5 of ${file.path}: ${e.message}")
            null
        }
    }

    /**
     * @return true when the file MD5 equals the expected one, ignoring case. An empty expected
     * MD5 or an unreadable file gives false.
     */
    @JvmStatic
    fun checkMD5(md5: String?, file: File?): Boolean {
        if (md5.isNullOrEmpty()) {
            return false
        }
        val calculatedMD5 = calculateMD5(file) ?: return false
        return calculatedMD5.equals(md5, ignoreCase = true)
    }
}
