// Part of the stand-in for the e-learning platform server (see PlatformServer.kt): the downloadable
// content of each training, built from the seed when the server starts.
package com.cylelix.platformserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * One zip per published training: "data/training.json" (the training with its coachings,
 * sequences, cards, blocks and unlock conditions) and each asset of the seed under its own name, at
 * the root, where the app looks its training's files up.
 * The update information lists it as {file, size, md5, type, isArchive}, the MD5 being that of the
 * zip's bytes.
 */
class TrainingArchives(private val data: PlatformData) {

    class Archive(val file: String, val bytes: ByteArray, val md5: String)

    private val archives: Map<String, Archive> = data.trainings
            .filter { it.bool("published") }
            .associate { training -> training.string("uid")!! to build(training) }

    fun archive(trainingUid: String): Archive? = archives[trainingUid]

    /**
     * The update description of [training]: its current version and the files of that version,
     * for the device to compare with what it holds.
     */
    fun updateInformation(training: JsonObject, serverURL: String): JsonObject {
        val uid = training.string("uid")!!
        val archive = archives[uid]
        val version = training.int("version")
        val files = JsonArray()
        if (archive != null) {
            files.add(jsonOf(
                    "file" to archive.file,
                    "size" to archive.bytes.size,
                    "md5" to archive.md5,
                    "type" to "archive",
                    "isArchive" to true,
                    "url" to "",
                    "path" to "",
                    "destination" to ""))
        }
        return jsonOf(
                "training" to uid,
                "version" to version,
                "platformVersion" to data.platform.int("platformVersion"),
                "rootURL" to "${serverURL}content/training/$uid",
                "changelog" to training.string("changelog"),
                "files" to files)
    }

    private fun build(training: JsonObject): Archive {
        val uid = training.string("uid")!!
        val content = training.deepCopy().apply {
            remove("assets")
            remove("registrationCode")
        }
        val output = ByteArrayOutputStream()
        ZipOutputStream(output).use { zip ->
            zip.putNextEntry(ZipEntry("data/"))
            zip.closeEntry()
            zip.putNextEntry(ZipEntry("data/training.json"))
            zip.write(GsonBuilder().setPrettyPrinting().create().toJson(content).toByteArray(Charsets.UTF_8))
            zip.closeEntry()
            for ((name, value) in training.obj("assets").entrySet()) {
                zip.putNextEntry(ZipEntry(name))
                zip.write(value.asString.toByteArray(Charsets.UTF_8))
                zip.closeEntry()
            }
        }
        val bytes = output.toByteArray()
        return Archive("$uid-v${training.int("version")}.zip", bytes, md5(bytes))
    }

    companion object {
        fun md5(bytes: ByteArray): String =
                MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
    }
}
