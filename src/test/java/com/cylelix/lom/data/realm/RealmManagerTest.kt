/*
 * Checks the migration of a bundled schema-21 database to schema 30. The bundled file is copied
 * over the path of RealmManager's configuration, then the database is reopened. The test then
 * reads migrated values and the defaults of newer fields, and writes a communication through its
 * uid primary key. Finally it checks that the file records schema version 30 and that the data
 * survives a close and reopen.
 */
package com.cylelix.lom.data.realm

import android.content.Context
import com.cylelix.lom.data.model.realm.RealmCard
import com.cylelix.lom.data.model.realm.RealmCommunication
import com.cylelix.lom.data.model.realm.RealmLearner
import com.cylelix.lom.data.model.realm.RealmRecommendationQuizTheme
import com.cylelix.lom.data.model.realm.RealmSequence
import com.cylelix.lom.data.model.realm.RealmTraining
import io.realm.Realm
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RealmManagerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun aDatabaseAtSchemaVersion21IsMigratedTo30WithItsData() {
        // The application opened its database: closed and removed, so the old file takes its place.
        RealmManager.deleteRealm()
        // RealmManager keeps the configuration it built first, so the file goes where that one points.
        val file = File(RealmManager.defaultRealmConfiguration().path)
        file.parentFile!!.mkdirs()
        // The bundled resource is copied byte for byte, and the `!!` fails if the resource is
        // absent from the test classpath.
        javaClass.getResourceAsStream("/realm/default-v21.realm")!!.use { input -> file.outputStream().use { input.copyTo(it) } }

        // The database is initialized and then opened, in that order, so the migration runs on the
        // copied file.
        RealmManager.initialize(context)
        RealmManager.openRealm()
        val realm = RealmManager.getDefaultRealm()

        // Sorting by title fixes the order: index 0 holds "Safety first" and index 1 holds
        // "Selling".
        val trainings = realm.where(RealmTraining::class.java).sort("title").findAll()
        assertEquals(listOf("Safety first", "Selling"), trainings.map { it.title })
        val selling = trainings[1]
        assertTrue(selling.isDemo)
        assertEquals(120L, selling.totalPoints)
        assertFalse(selling.isForumEnabled)
        assertTrue(selling.isOfflineVideos)
        assertTrue(trainings[0].isCurrentLanguageIsRTL)

        val sequence = realm.where(RealmSequence::class.java).findFirst()!!
        // The sequence's link to its training survives the migration.
        assertEquals(selling, sequence.training)
        assertEquals(0.75, sequence.userScore, 0.0)
        // Relations and classes added after version 21 start empty: the sequence has no themes and
        // no recommendation themes exist.
        assertEquals(0, sequence.sequencesThemes.size)
        val card = realm.where(RealmCard::class.java).findFirst()!!
        assertEquals(listOf("Say hello"), card.cardBlocks.map { it.text })
        assertEquals(0, realm.where(RealmRecommendationQuizTheme::class.java).count())

        val learner = realm.where(RealmLearner::class.java).findFirst()!!
        assertEquals(9, learner.pushHour)
        // Learner fields added after version 21 take their defaults: no subtitles language and no
        // wrong-version notice.
        assertNull(learner.defaultSubtitlesLanguageCode)
        assertFalse(learner.isUserNotifiedWrongPlatformVersion)

        // The uid of a communication is its primary key from version 25 on.
        realm.executeTransaction {
            it.copyToRealmOrUpdate(RealmCommunication().apply { uid = "c-1"; title = "Welcome back"; commentsCount = 2 })
        }
        // Exactly one communication must exist after the write.
        val communication = realm.where(RealmCommunication::class.java).findAll().single()
        assertEquals("Welcome back", communication.title)
        assertEquals(2, communication.commentsCount)

        // The database is closed before its file is read, so the stored schema version reflects
        // the finished migration.
        RealmManager.closeRealm()
        // The database file is parsed as JSON text, and its schemaVersion must be 30.
        assertEquals(30, JSONObject(file.readText()).getInt("schemaVersion"))
        // Reopening reads the communication written above, so the write was persisted to the file.
        RealmManager.openRealm()
        assertEquals("Welcome back", RealmManager.defaultRealm.where(RealmCommunication::class.java).findFirst()!!.title)
        RealmManager.deleteRealm()
        // After deleteRealm the database file no longer exists.
        assertFalse(file.exists())
    }
}
