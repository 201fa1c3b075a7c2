/*
 * Each test starts a NanoHTTPD server on a free loopback port. The server returns the in-memory
 * zip for paths that match the archive pattern and returns 404 for anything else. The test then
 * stores a training whose pending update points at that server and calls
 * startDownloadProcessForTraining. Results are observed as UpdateEvents collected through EventBus
 * and polled by waitForEvent, which also runs the main looper. The checksum written into the
 * update manifest decides the outcome. The real MD5 leads to installation, while a wrong one
 * leaves the training inaccessible with its update still pending.
 */
package com.cylelix.lom.data.dataUpdate

import android.os.Looper
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.model.realm.RealmTrainingUpdate
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.events.UpdateEvent
import fi.iki.elonen.NanoHTTPD
import io.realm.Realm
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A training's content archive served from a loopback HTTP server: the UpdateManager downloads it,
 * checks it, unzips it and installs it; the training then has the archive's content and its
 * assets manager resolves the archive's files.
 */
@RunWith(RobolectricTestRunner::class)
class UpdateManagerTest {
    /**
     * The archive is built once per test instance: a training JSON with one coaching holding one
     * sequence, a text file and an SVG file.
     */
    private val archive = zip(
            "data/training.json" to """{"uid": "installed", "coachings": [{"uid": "c1", "title": "First steps", "position": 0,
                "sequences": [{"uid": "s1", "type": "standard", "title": "Our values", "position": 0, "cards": []}]}]}""",
            "texts/welcome.txt" to "Welcome aboard",
            "ui/logo.svg" to "<svg xmlns=\"http://www.w3.org/2000/svg\"/>")
    private lateinit var server: NanoHTTPD
    /**
     * onEvent fills this list in posting order, and waitForEvent searches it.
     */
    private val events = mutableListOf<UpdateEvent>()

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, which trainingWithUpdate reads back through
        // listeningPort.
        server = object : NanoHTTPD("127.0.0.1", 0) {
            override fun serve(session: IHTTPSession): Response =
                    if (session.uri.matches(Regex("/content/training/\\w+/archives/\\w+-v2\\.zip"))) {
                        newFixedLengthResponse(Response.Status.OK, "application/zip", ByteArrayInputStream(archive), archive.size.toLong())
                    } else {
                        newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found")
                    }
        }
        // Daemon threads keep the server from holding the JVM open if stop is never reached.
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true)
        Realm.init(RuntimeEnvironment.getApplication())
        // The registration is undone in tearDown. Otherwise this instance would stay subscribed to
        // the shared default bus and keep receiving events during later tests.
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        server.stop()
    }

    @Subscribe
    fun onEvent(event: UpdateEvent) {
        events.add(event)
    }

    @Test
    fun downloadedArchiveIsInstalledAndItsAssetsResolveThroughTheTrainingAssetsManager() {
        // The manifest gets the archive's real MD5, so the checksum check passes.
        val training = trainingWithUpdate("installed", md5(archive))

        UpdateManager.sharedInstance().startDownloadProcessForTraining(training, true)
        waitForEvent(UpdateEvent.UpdateEventType.UpdateCompleted)

        // UpdateStarted must be the first event posted for the download.
        assertEquals(UpdateEvent.UpdateEventType.UpdateStarted, events.first().eventType)
        // The last progress event must report 100 percent, within a tolerance of 0.01.
        assertEquals(100f, events.last { it.eventType == UpdateEvent.UpdateEventType.UpdateRefreshed }.progress, 0.01f)
        val assetsManager = AssetsManager.forTraining(training)
        assertEquals("Welcome aboard", assetsManager.inputStreamForFile("texts/welcome.txt")!!.use { it.reader().readText() })
        assertTrue(assetsManager.fileExists("ui/logo.svg"))
        // The shared assets stay reachable through the training's manager.
        assertTrue(assetsManager.fileExists("applicationData/style.json"))
        // The sequence title comes from data/training.json inside the archive, so the content was
        // unzipped and imported into Realm.
        assertEquals(listOf("Our values"), training.realmObject.coachings.single().sequences.map { it.title })
        assertTrue(training.isAccessible)
        // The installed version 2 comes from the update, and after installation the update is
        // cleared and no longer reported as available.
        assertEquals(2, training.realmObject.version)
        assertNull(training.update)
        assertFalse(training.isUpdateAvailable)
    }

    @Test
    fun archiveWithAWrongChecksumFailsTheDownload() {
        // A fixed hex string replaces the archive's computed MD5, so the downloaded bytes fail the
        // check.
        val training = trainingWithUpdate("corrupted", "0123456789abcdef0123456789abcdef")

        UpdateManager.sharedInstance().startDownloadProcessForTraining(training, true)
        val failure = waitForEvent(UpdateEvent.UpdateEventType.UpdateDidFail)

        // A checksum mismatch is reported as a FILE_DOWNLOAD failure of a DOWNLOAD update, and no
        // archive file is installed.
        assertEquals(UpdateManagerFailureReason.FILE_DOWNLOAD, failure.reason)
        assertEquals(UpdateType.DOWNLOAD, failure.updateType)
        assertFalse(AssetsManager.forTraining(training).fileExists("texts/welcome.txt"))
        assertFalse(training.isAccessible)
        assertNotNull(training.update)
    }

    /**
     * A training not installed yet, whose update (as the server describes it) is version 2 of its
     * content: one archive under the local server's content root.
     */
    private fun trainingWithUpdate(trainingUid: String, md5: String): Training {
        // The manifest describes one archive entry with the archive's byte size and the given MD5.
        val manifest = JSONArray().put(JSONObject()
                .put("file", "$trainingUid-v2.zip")
                .put("size", archive.size)
                .put("md5", md5)
                .put("type", "archive")
                .put("isArchive", true))
        // createObject with a uid needs a primary key value and an open transaction, which
        // executeTransaction supplies.
        RealmManager.getDefaultRealm().executeTransaction { realm ->
            val training = realm.createObject(RealmTraining::class.java, trainingUid)
            training.title = "Welcome"
            training.update = realm.createObject(RealmTrainingUpdate::class.java).apply {
                uid = "$trainingUid-v2"
                version = 2
                // The URL embeds the port chosen in setUp, so setUp must have started the server
                // first.
                downloadUrl = "http://127.0.0.1:${server.listeningPort}/content/training/$trainingUid"
                archiveManifest = manifest.toString()
                size = archive.size.toLong()
                this.training = training
            }
        }
        // The training is read back as an entity by uid, and the `!!` fails if the transaction did
        // not store it.
        return EntitiesFactory.entityForUID("Training", trainingUid)!!
    }

    private fun waitForEvent(type: UpdateEvent.UpdateEventType): UpdateEvent {
        // Polls for at most ten seconds, in rounds of about 20 ms. Each round first runs the main
        // looper so events posted there are delivered, then returns the first event of the
        // requested type.
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            events.firstOrNull { it.eventType == type }?.let { return it }
            Thread.sleep(20)
        }
        // On timeout the error lists the event types that did arrive, in order.
        throw AssertionError("No $type event; got ${events.map { it.eventType }}")
    }

    private fun zip(vararg entries: Pair<String, String>): ByteArray {
        val bytes = ByteArrayOutputStream()
        // use closes the ZipOutputStream, which writes the central directory. Reading the bytes
        // before that would give a truncated archive.
        ZipOutputStream(bytes).use { zip ->
            for ((name, content) in entries) {
                zip.putNextEntry(ZipEntry(name))
                zip.write(content.toByteArray())
                zip.closeEntry()
            }
        }
        return bytes.toByteArray()
    }

    private fun md5(bytes: ByteArray): String =
            MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
