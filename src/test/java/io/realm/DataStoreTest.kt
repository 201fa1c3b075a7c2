package io.realm

import android.content.Context
import com.cylelix.lom.data.model.realm.RealmBadge
import com.cylelix.lom.data.model.realm.RealmCard
import com.cylelix.lom.data.model.realm.RealmCommunication
import com.cylelix.lom.data.model.realm.RealmPublisher
import com.cylelix.lom.data.model.realm.RealmSequence
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.model.realm.RealmTrainingCategory
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataStoreTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var configuration: RealmConfiguration
    private lateinit var realm: Realm

    @Before
    fun openRealm() {
        Realm.init(context)
        configuration = RealmConfiguration.Builder().name("data-store-test.realm").schemaVersion(30).build()
        realm = Realm.getInstance(configuration)
    }

    @After
    fun closeRealm() {
        if (!realm.isClosed) realm.close()
    }

    @Test
    fun objectsWrittenInATransactionAreQueriedSortedAndFoundAgainAfterReopening() {
        val accessible = realm.where(RealmTraining::class.java).equalTo("accessible", true).sort("title").findAll()
        var notifications = 0
        accessible.addChangeListener(RealmChangeListener { notifications++ })

        realm.executeTransaction { r ->
            val publisher = r.createObject(RealmPublisher::class.java, "p-1").apply { name = "Cylelix" }
            val selling = r.createObject(RealmTraining::class.java, "t-1").apply {
                title = "Selling"; isAccessible = true; this.publisher = publisher
            }
            selling.badges.add(RealmBadge().apply { uid = "b-1"; name = "First call" })
            r.createObject(RealmTraining::class.java, "t-2").apply { title = "Safety first"; isAccessible = true }
            r.createObject(RealmTraining::class.java, "t-3").apply { title = "Archived" }
            val catalog = r.createObject(RealmTrainingCategory::class.java, "cat-1").apply { title = "Catalog" }
            r.createObject(RealmTrainingCategory::class.java, "cat-2").apply { title = "Sales"; parent = catalog; trainings.add(selling) }
        }

        assertEquals(listOf("Safety first", "Selling"), accessible.map { it.title })
        assertEquals(1, notifications)
        val archivedOrPublished = realm.where(RealmTraining::class.java)
            .beginGroup().equalTo("title", "archived", Case.INSENSITIVE).or().equalTo("publisher.name", "Cylelix").endGroup()
            .sort("title", Sort.DESCENDING).findAll()
        assertEquals(listOf("t-1", "t-3"), archivedOrPublished.map { it.uid })

        realm.executeTransaction { realm.where(RealmTraining::class.java).equalTo("uid", "t-3").findFirst()!!.deleteFromRealm() }
        assertEquals(listOf("t-1"), archivedOrPublished.map { it.uid })

        realm.close()
        realm = Realm.getInstance(configuration)

        val trainings = realm.where(RealmTraining::class.java).sort("title").findAll()
        assertEquals(listOf("Safety first", "Selling"), trainings.map { it.title })
        val selling = trainings[1]
        assertEquals("Cylelix", selling.publisher.name)
        assertEquals(listOf("First call"), selling.badges.map { it.name })
        val catalog = realm.where(RealmTrainingCategory::class.java).equalTo("uid", "cat-1").findFirst()!!
        assertEquals(listOf("Sales"), catalog.children.map { it.title })
        assertEquals("t-1", catalog.children.first().trainings.first().uid)
    }

    @Test
    fun objectsAreCreatedCopiedAndDetachedThroughTheModuleMediator() {
        realm.executeTransaction { r ->
            val fromJson = r.createOrUpdateObjectFromJson(RealmCommunication::class.java,
                JSONObject("""{"uid": "c-1", "title": "Hello", "likesCount": 3, "date": "2021-03-04T10:00:00Z"}"""))
            assertEquals(1614852000000L, fromJson.date.time)
            r.insertOrUpdate(RealmCommunication().apply { uid = "c-1"; title = "Hello again"; likesCount = 4 })
            r.copyToRealm(RealmSequence().apply { uid = "s-1"; cards.add(RealmCard().apply { uid = "card-1" }) })
        }

        val communication = realm.where(RealmCommunication::class.java).findAll().single()
        assertEquals("com_cylelix_lom_data_model_realm_RealmCommunicationRealmProxy", communication.javaClass.simpleName)
        assertEquals("Hello again", communication.title)
        assertEquals(4L, communication.likesCount)
        assertNull(communication.date) // insertOrUpdate writes every field of the object

        val sequence = realm.where(RealmSequence::class.java).equalTo("cards.uid", "card-1").findFirst()!!
        val detached = realm.copyFromRealm(sequence)
        assertTrue(RealmObject.isManaged(sequence))
        assertFalse(RealmObject.isManaged(detached))
        assertEquals("card-1", detached.cards.single().uid)
        assertFalse(RealmObject.isManaged(detached.cards.single()))
    }
}
